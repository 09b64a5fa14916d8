package ec.gob.sri.anexo.ats.persistencia.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ec.gob.sri.anexo.ats.modelo.DistritosAduaneros;
import ec.gob.sri.anexo.ats.modelo.IvaComprobantesTransacciones;
import ec.gob.sri.anexo.ats.modelo.IvaCreditosTributario;
import ec.gob.sri.anexo.ats.modelo.IvaSecuencialesComprobantes;
import ec.gob.sri.anexo.ats.modelo.IvaSecuencialesTransacciones;
import ec.gob.sri.anexo.ats.modelo.PlazosEntrega;
import ec.gob.sri.anexo.ats.modelo.Regimenes;
import ec.gob.sri.anexo.ats.modelo.TiposAnioComprobante;
import ec.gob.sri.anexo.ats.modelo.TiposComprobantes;
import ec.gob.sri.anexo.ats.pruebas.BaseDatosPrueba;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.sql.DataSource;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Trabajo 6: los nueve listados de catalogos sobre la base sembrada por el cargador. Cada listado
 * completo trae todas las filas de su tabla; cada filtro deja solo las filas que lo cumplen.
 */
public class ListadosDAOTest {

    private static DataSource dataSource;
    private static EntityManagerFactory unidad;
    private static EntityManager em;

    @BeforeClass
    public static void crearBase() throws Exception {
        BaseDatosPrueba base = new BaseDatosPrueba();
        dataSource = base.dataSource();
        unidad = base.unidad("anexosAts");
        em = unidad.createEntityManager();
    }

    @AfterClass
    public static void cerrar() {
        em.close();
        unidad.close();
    }

    private static <T> T bean(T dao) {
        return BaseDatosPrueba.inyectar(dao, dataSource, em);
    }

    private static int filas(String tabla) throws Exception {
        Connection conexion = dataSource.getConnection();
        try {
            ResultSet resultado = conexion.createStatement().executeQuery("SELECT COUNT(*) FROM " + tabla);
            resultado.next();
            return resultado.getInt(1);
        } finally {
            conexion.close();
        }
    }

    private static void filtra(int todas, List<?> filtradas) {
        assertTrue(filtradas.size() + " de " + todas, !filtradas.isEmpty() && filtradas.size() < todas);
    }

    @Test
    public void listadosJdbcDevuelvenLoSembradoYFiltranPorDescripcion() throws Exception {
        List<PlazosEntrega> plazos = bean(new ListadoPlazoEntregaDAO()).buscarTodosListadoPlazoEntrega();
        assertEquals(filas("VFL_CALENDARIOS"), plazos.size());
        assertEquals(1, plazos.get(0).getDigitoRucDesde());
        assertEquals(10, plazos.get(0).getDiaPago());

        ListadoRegimenesDAO regimenes = bean(new ListadoRegimenesDAO());
        assertEquals(filas("CAE_VIW_REGIMENES"), regimenes.buscarTodosListadoRegimenes().size());
        List<Regimenes> exportacion = regimenes.buscarPorDescripcion("export");
        filtra(filas("CAE_VIW_REGIMENES"), exportacion);
        for (Regimenes regimen : exportacion) {
            assertTrue(regimen.getNombreRegimen().contains("EXPORT"));
        }

        ListadoDistritosAduanerosDAO distritos = bean(new ListadoDistritosAduanerosDAO());
        assertEquals(filas("CAE_VIW_DISTRITOS_ADUANEROS"), distritos.buscarTodosListadoDistritosAduaneros().size());
        List<DistritosAduaneros> guayaquil = distritos.buscarPorDescripcion("guayaquil");
        assertEquals("028", guayaquil.get(0).getCodigo());
        for (DistritosAduaneros distrito : guayaquil) {
            assertTrue(distrito.getNombre().contains("GUAYAQUIL"));
        }

        ListadoTiposComprobantesDAO tipos = bean(new ListadoTiposComprobantesDAO());
        int tiposActivos = tipos.buscarTodosListadoTiposComprobantes().size();
        assertEquals(filas("(SELECT DISTINCT CODIGO_TIPO_COMPROBANTE FROM IVA_COMPROBANTES_TRANSACCIONES)"), tiposActivos);
        List<TiposComprobantes> notasCredito = tipos.buscarPorDescripcion("nota de credito");
        filtra(tiposActivos, notasCredito);
        assertEquals(4, notasCredito.get(0).getCodigo());
        for (TiposComprobantes tipo : notasCredito) {
            assertTrue(tipo.getDescripcion().contains("NOTA DE CREDITO"));
        }

        ListadoTiposAniosComprobantesDAO anios = bean(new ListadoTiposAniosComprobantesDAO());
        assertEquals(filas("ADM_TIPOS_DOCUMENTOS_ANIO"), anios.buscarTodosListadoTiposAniosComprobantesS().size());
        List<TiposAnioComprobante> debito = anios.buscarPorDescripcion("debito");
        filtra(filas("ADM_TIPOS_DOCUMENTOS_ANIO"), debito);
        assertEquals("2", debito.get(0).getCodigoTipoDocumentoAnio());
        assertEquals(java.sql.Date.valueOf("2015-03-01"), debito.get(0).getFechaValidez());
    }

    @Test
    public void listadosConEntidadesDevuelvenLoSembradoYFiltran() throws Exception {
        ListadoCreditosTributariosDAO creditos = bean(new ListadoCreditosTributariosDAO());
        int todosCreditos = filas("IVA_CREDITOS_TRIBUTARIOS");
        assertEquals(todosCreditos, creditos.buscarTodasListado().size());
        assertEquals(todosCreditos, creditos.findAll(IvaCreditosTributario.class).size());
        List<IvaCreditosTributario> renta = creditos.buscarListadoPorDescripcion("renta");
        filtra(todosCreditos, renta);
        assertEquals("02", renta.get(0).getCodigoCreditoTributario());
        assertTrue(creditos.buscarListadoPorCodigo("01").getDescripcion().startsWith("CREDITO TRIBUTARIO"));

        ListadoSecuencialesComprobantesDAO secComprobantes = bean(new ListadoSecuencialesComprobantesDAO());
        int todosSecComprobantes = filas("IVA_SECUENCIALES_COMPROBANTES");
        assertEquals(todosSecComprobantes, secComprobantes.buscarTodasListado().size());
        List<IvaSecuencialesComprobantes> porCredito = secComprobantes.buscarListadoPorCreditoTributario("renta");
        filtra(todosSecComprobantes, porCredito);
        for (IvaSecuencialesComprobantes secuencial : porCredito) {
            assertTrue(secuencial.getIvaCreditosTributario().getDescripcion().contains("RENTA"));
        }
        List<IvaSecuencialesComprobantes> reembolso = secComprobantes.buscarListadoPorTipoComprobante("41");
        filtra(todosSecComprobantes, reembolso);
        assertEquals("05", reembolso.get(0).getIvaCreditosTributario().getCodigoCreditoTributario());

        ListadoSecuencialesTransaccionesDAO secTransacciones = bean(new ListadoSecuencialesTransaccionesDAO());
        int todosSecTransacciones = filas("IVA_SECUENCIALES_TRANSACCIONES");
        assertEquals(todosSecTransacciones, secTransacciones.buscarTodasListado().size());
        List<IvaSecuencialesTransacciones> comprasRuc = secTransacciones.buscarListadoPorTransaccionIdentificacion("1", "R");
        assertEquals(1, comprasRuc.size());
        assertEquals("01", comprasRuc.get(0).getCodigoSecuencTrans());
        assertEquals("COMPRAS", comprasRuc.get(0).getIvaTiposTransacciones().getDescripcion());
        assertEquals("RUC", comprasRuc.get(0).getTiposIdentificacion().getDescripcion());
        List<IvaSecuencialesTransacciones> pasaporte = secTransacciones.buscarListadoPorTransaccionIdentificacion("", "P");
        filtra(todosSecTransacciones, pasaporte);
        for (IvaSecuencialesTransacciones secuencial : pasaporte) {
            assertEquals("P", secuencial.getTiposIdentificacion().getCodigoIdentificacion());
        }
        List<IvaSecuencialesTransacciones> ventas = secTransacciones.buscarListadoPorTransaccionIdentificacion("2", "");
        filtra(todosSecTransacciones, ventas);
        for (IvaSecuencialesTransacciones secuencial : ventas) {
            assertEquals("2", secuencial.getIvaTiposTransacciones().getCodigoTipoTransaccion());
        }

        ListadoComprobantesTransaccionDAO comprobantes = bean(new ListadoComprobantesTransaccionDAO());
        int todosComprobantes = filas("IVA_COMPROBANTES_TRANSACCIONES");
        assertEquals(todosComprobantes, comprobantes.buscarTodasListado().size());
        assertEquals(todosComprobantes, comprobantes.buscarListadoPorTransaccionIdentificacionComprobante("", "", "").size());
        // codigoTransaccion es el codigo de la fila de RIG_DETALLE_CATALOGO (1 = COMPRAS)
        List<IvaComprobantesTransacciones> comprasFactura = comprobantes.buscarListadoPorTransaccionIdentificacionComprobante("1", "C", "1");
        assertEquals(1, comprasFactura.size());
        assertEquals("COMPRAS", comprasFactura.get(0).getTipoTransaccion().getNombreDetalleCatalogo());
        assertEquals("CEDULA", comprasFactura.get(0).getTiposIdentificacion().getDescripcion());
        assertEquals("FACTURA", comprasFactura.get(0).getTipoComprobante().getDescripcion());
        assertEquals("02", comprasFactura.get(0).getIvaSecuencialesTransacciones().getCodigoSecuencTrans());
    }
}
