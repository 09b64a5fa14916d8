<?xml version="1.0" encoding="UTF-8"?>
<!--
	Corrige en el resultado de excelToAts.xsl lo que la hoja de calculo cambia al guardar: los montos
	van con dos decimales, los codigos recuperan sus ceros a la izquierda (dos digitos, o tres los de
	establecimiento y punto de emision), las cedulas y los RUC que perdieron el cero de la provincia lo
	recuperan, y las fechas de la hoja (aaaa-mm-ddThh:mm:ss) pasan a dd/mm/aaaa. Lo demas se copia sin
	cambios.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

	<xsl:output method="xml" encoding="UTF-8" indent="yes"/>
	<xsl:strip-space elements="*"/>

	<xsl:variable name="montos" select="concat('|totalVentas|baseNoGraIva|baseImponible|baseImpGrav|baseImpExe|montoIce|montoIva',
			'|valRetBien10|valRetServ20|valorRetBienes|valRetServ50|valorRetServicios|valRetServ100|totbasesImpReemb',
			'|baseImpAir|porcentajeAir|valRetAir|baseImponibleReemb|baseImpGravReemb|baseNoGraIvaReemb|baseImpExeReemb',
			'|montoIceRemb|montoIvaRemb|monto|valorRetIva|valorRetRenta|ventasEstab|ivaComp|impuestoOtroPais',
			'|valorFOBComprobante|consumoGravado|totalConsumo|totalF|individualF|porRetF|valorRetF|totalDep|rendGen|deposito|')"/>

	<xsl:variable name="codigos" select="concat('|Mes|codSustento|tpIdProv|tipoComprobante|tipoProv|pagoLocExt|formaPago',
			'|docModificado|tipoComprobanteReemb|tpIdProvReemb|tpIdCliente|tipoCliente|tipoCompe|tpIdClienteEx|tipoCli',
			'|exportacionDe|tipoRegi|retenido|tipoBeneficiario|tipoBeneficiarioCli|establecimientoRecap|')"/>

	<xsl:variable name="establecimientos" select="concat('|numEstabRuc|establecimiento|puntoEmision|estabModificado|ptoEmiModificado',
			'|estabRetencion1|ptoEmiRetencion1|establecimientoReemb|puntoEmisionReemb|codEstab|estabRetencion',
			'|ptoEmiRetencion|distAduanero|')"/>

	<xsl:variable name="identificaciones" select="concat('|IdInformante|idProv|idProvReemb|idCliente|idClienteEx|idBeneficiario',
			'|rucFideicomiso|idRetenido|identificacionRecap|')"/>

	<xsl:template match="@*|node()">
		<xsl:copy>
			<xsl:apply-templates select="@*|node()"/>
		</xsl:copy>
	</xsl:template>

	<xsl:template match="*[not(*)]">
		<xsl:variable name="clave" select="concat('|', local-name(), '|')"/>
		<xsl:variable name="valor" select="normalize-space(.)"/>
		<xsl:variable name="digitos" select="$valor != '' and translate($valor, '0123456789', '') = ''"/>
		<xsl:copy>
			<xsl:choose>
				<xsl:when test="contains($montos, $clave) and string(number($valor)) != 'NaN'">
					<xsl:value-of select="format-number($valor, '0.00')"/>
				</xsl:when>
				<xsl:when test="contains($codigos, $clave) and $digitos and string-length($valor) &lt; 2">
					<xsl:value-of select="concat('0', $valor)"/>
				</xsl:when>
				<xsl:when test="contains($establecimientos, $clave) and $digitos and string-length($valor) &lt; 3">
					<xsl:value-of select="concat(substring('00', string-length($valor)), $valor)"/>
				</xsl:when>
				<xsl:when test="contains($identificaciones, $clave) and $digitos
						and (string-length($valor) = 9 or string-length($valor) = 12)">
					<xsl:value-of select="concat('0', $valor)"/>
				</xsl:when>
				<xsl:when test="substring($valor, 5, 1) = '-' and substring($valor, 8, 1) = '-' and substring($valor, 11, 1) = 'T'">
					<xsl:value-of select="concat(substring($valor, 9, 2), '/', substring($valor, 6, 2), '/', substring($valor, 1, 4))"/>
				</xsl:when>
				<xsl:otherwise>
					<xsl:value-of select="$valor"/>
				</xsl:otherwise>
			</xsl:choose>
		</xsl:copy>
	</xsl:template>

</xsl:stylesheet>
