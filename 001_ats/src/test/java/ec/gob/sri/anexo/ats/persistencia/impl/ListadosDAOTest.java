package ec.gob.sri.anexo.ats.persistencia.impl;

import static org.junit.Assert.assertEquals;

import ec.gob.sri.anexo.ats.modelo.IvaComprobantesTransacciones;
import ec.gob.sri.anexo.ats.modelo.IvaCreditosTributario;
import ec.gob.sri.anexo.ats.modelo.IvaSecuencialesComprobantes;
import ec.gob.sri.anexo.ats.modelo.IvaSecuencialesTransacciones;
import ec.gob.sri.anexo.ats.modelo.PlazosEntrega;
import ec.gob.sri.anexo.ats.modelo.TiposAnioComprobante;
import ec.gob.sri.anexo.ats.pruebas.BaseDatosPrueba;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.sql.DataSource;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Trabajo 6: los nueve listados de catalogos sobre la base sembrada por el cargador.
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

    @Test
    public void listadosJdbcDevuelvenLoSembradoYFiltranPorDescripcion() {
        List<PlazosEntrega> plazos = bean(new ListadoPlazoEntregaDAO()).buscarTodosListadoPlazoEntrega();
        assertEquals(10, plazos.size());
        assertEquals(1, plazos.get(0).getDigitoRucDesde());
        assertEquals(10, plazos.get(0).getDiaPago());

        ListadoRegimenesDAO regimenes = bean(new ListadoRegimenesDAO());
        assertEquals(2, regimenes.buscarTodosListadoRegimenes().size());
        assertEquals("40", regimenes.buscarPorDescripcion("export").get(0).getCodigoRegimen());
        assertEquals(1, regimenes.buscarPorDescripcion("export").size());

        ListadoDistritosAduanerosDAO distritos = bean(new ListadoDistritosAduanerosDAO());
        assertEquals(1, distritos.buscarTodosListadoDistritosAduaneros().size());
        assertEquals("028", distritos.buscarPorDescripcion("guayaquil").get(0).getCodigo());
        assertEquals(0, distritos.buscarPorDescripcion("quito").size());

        ListadoTiposComprobantesDAO tipos = bean(new ListadoTiposComprobantesDAO());
        assertEquals(8, tipos.buscarTodosListadoTiposComprobantes().size());
        assertEquals(2, tipos.buscarPorDescripcion("nota de credito").size());
        assertEquals(47, tipos.buscarPorDescripcion("nota de credito").get(1).getCodigo());

        ListadoTiposAniosComprobantesDAO anios = bean(new ListadoTiposAniosComprobantesDAO());
        assertEquals(2, anios.buscarTodosListadoTiposAniosComprobantesS().size());
        List<TiposAnioComprobante> debito = anios.buscarPorDescripcion("debito");
        assertEquals(1, debito.size());
        assertEquals("2", debito.get(0).getCodigoTipoDocumentoAnio());
        assertEquals(java.sql.Date.valueOf("2015-03-01"), debito.get(0).getFechaValidez());
    }

    @Test
    public void listadosConEntidadesDevuelvenLoSembradoYFiltran() {
        ListadoCreditosTributariosDAO creditos = bean(new ListadoCreditosTributariosDAO());
        assertEquals(4, creditos.buscarTodasListado().size());
        assertEquals(4, creditos.findAll(IvaCreditosTributario.class).size());
        assertEquals("02", creditos.buscarListadoPorDescripcion("renta").get(0).getCodigoCreditoTributario());
        assertEquals(1, creditos.buscarListadoPorDescripcion("renta").size());
        assertEquals("6", creditos.buscarPkSiguiente());

        ListadoSecuencialesComprobantesDAO secComprobantes = bean(new ListadoSecuencialesComprobantesDAO());
        assertEquals(8, secComprobantes.buscarTodasListado().size());
        List<IvaSecuencialesComprobantes> porCredito = secComprobantes.buscarListadoPorCreditoTributario("renta");
        assertEquals(2, porCredito.size());
        assertEquals("02", porCredito.get(1).getIvaCreditosTributario().getCodigoCreditoTributario());
        assertEquals("03", porCredito.get(1).getIvaTiposComprobantes().getCodigoTipoComprobante());
        assertEquals(1, secComprobantes.buscarListadoPorTipoComprobante("41").size());

        ListadoSecuencialesTransaccionesDAO secTransacciones = bean(new ListadoSecuencialesTransaccionesDAO());
        assertEquals(18, secTransacciones.buscarTodasListado().size());
        List<IvaSecuencialesTransacciones> comprasRuc = secTransacciones.buscarListadoPorTransaccionIdentificacion("1", "R");
        assertEquals(1, comprasRuc.size());
        assertEquals("01", comprasRuc.get(0).getCodigoSecuencTrans());
        assertEquals("RUC", comprasRuc.get(0).getTiposIdentificacion().getDescripcion());
        assertEquals(7, secTransacciones.buscarListadoPorTransaccionIdentificacion("", "P").size());
        assertEquals(4, secTransacciones.buscarListadoPorTransaccionIdentificacion("2", "").size());

        ListadoComprobantesTransaccionDAO comprobantes = bean(new ListadoComprobantesTransaccionDAO());
        assertEquals(25, comprobantes.buscarTodasListado().size());
        assertEquals(25, comprobantes.buscarListadoPorTransaccionIdentificacionComprobante("", "", "").size());
        assertEquals(7, comprobantes.buscarListadoPorTransaccionIdentificacionComprobante("", "C", "").size());
        // codigoTransaccion es el codigo de la fila de RIG_DETALLE_CATALOGO (1 = COMPRAS)
        List<IvaComprobantesTransacciones> comprasFactura = comprobantes.buscarListadoPorTransaccionIdentificacionComprobante("1", "", "1");
        assertEquals(3, comprasFactura.size());
        assertEquals("COMPRAS", comprasFactura.get(0).getTipoTransaccion().getNombreDetalleCatalogo());
        assertEquals("FACTURA", comprasFactura.get(0).getTipoComprobante().getDescripcion());
        assertEquals("R", comprasFactura.get(0).getTiposIdentificacion().getCodigoIdentificacion());
    }
}
