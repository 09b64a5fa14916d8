-- Datos de las tablas de los reemplazos del marco externo de anexos (stubs/).

-- Claves de los rendimientos financieros del anexo de IVA (ATS).
INSERT INTO RIG_CLAVES_ANEXO (CODIGO_ANEXO, RUTA_ELEMENTO, CAMPO, ORDEN) VALUES ('IVA', 'detalleRendFinancieros', 'retenido', 1);
INSERT INTO RIG_CLAVES_ANEXO (CODIGO_ANEXO, RUTA_ELEMENTO, CAMPO, ORDEN) VALUES ('IVA', 'detalleRendFinancieros', 'idRetenido', 2);
INSERT INTO RIG_CLAVES_ANEXO (CODIGO_ANEXO, RUTA_ELEMENTO, CAMPO, ORDEN) VALUES ('IVA', 'rendFinancieros/detalleRendFinancieros/retenciones/detRet', 'estabRetencion', 1);
INSERT INTO RIG_CLAVES_ANEXO (CODIGO_ANEXO, RUTA_ELEMENTO, CAMPO, ORDEN) VALUES ('IVA', 'rendFinancieros/detalleRendFinancieros/retenciones/detRet', 'ptoEmiRetencion', 2);
INSERT INTO RIG_CLAVES_ANEXO (CODIGO_ANEXO, RUTA_ELEMENTO, CAMPO, ORDEN) VALUES ('IVA', 'rendFinancieros/detalleRendFinancieros/retenciones/detRet', 'secRetencion', 3);
INSERT INTO RIG_CLAVES_ANEXO (CODIGO_ANEXO, RUTA_ELEMENTO, CAMPO, ORDEN) VALUES ('IVA', 'rendFinancieros/detalleRendFinancieros/retenciones/detRet', 'fechaEmiRet', 4);
INSERT INTO RIG_CLAVES_ANEXO (CODIGO_ANEXO, RUTA_ELEMENTO, CAMPO, ORDEN) VALUES ('IVA', 'rendFinancieros/detalleRendFinancieros/retenciones/detRet/airRend/detalleAirRen', 'codRetAir', 1);
INSERT INTO RIG_CLAVES_ANEXO (CODIGO_ANEXO, RUTA_ELEMENTO, CAMPO, ORDEN) VALUES ('IVA', 'rendFinancieros/detalleRendFinancieros/retenciones/detRet/airRend/detalleAirRen', 'deposito', 2);
