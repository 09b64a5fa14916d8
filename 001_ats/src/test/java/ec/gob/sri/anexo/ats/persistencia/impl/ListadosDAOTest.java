/*
 * Checks the catalogue listing DAOs against a database that CargadorBaseDatos builds in a
 * temporary folder, with each DAO fetched from a ContenedorEjb by class name. The folder rule,
 * crearBase and cerrar run once around both tests, so the tests share one seeded database and only
 * read from it. Each full listing is compared with a COUNT(*) over its source table, view or
 * subquery. Each filter must return a non-empty, strictly smaller subset, and the rows are checked
 * for the searched text or the expected codes.
 */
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
import ec.gob.sri.anexo.persistencia.basedatos.CargadorBaseDatos;
import ec.gob.sri.anexo.servidor.ContenedorEjb;

import java.io.File;
import java.sql.ResultSet;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Los nueve listados de catalogos sobre la base sembrada por el cargador. Cada listado
 * completo trae todas las filas de su tabla; cada filtro deja solo las filas que lo cumplen.
 */
public class ListadosDAOTest {

    /**
     * As a class rule the folder exists before crearBase runs and is deleted after cerrar, so the
     * database files last only for this class's run.
     */
    @ClassRule
    public static final TemporaryFolder carpeta = new TemporaryFolder();

    /**
     * Set once in crearBase and read by both tests and every helper; both tests therefore see the
     * same seeded rows.
     */
    private static ContenedorEjb contenedor;

    @BeforeClass
    public static void crearBase() throws Exception {
        // The database goes in the subfolder "ats" of the temporary root, and the opened
        // connection backs the container that serves the DAO beans and their data source.
        contenedor = new ContenedorEjb(CargadorBaseDatos.abrir(new File(carpeta.getRoot(), "ats").getAbsolutePath()));
    }

    @AfterClass
    public static void cerrar() throws Exception {
        contenedor.cerrar();
    }

    /**
     * The lookup key is the fully qualified class name; Class.cast throws ClassCastException if
     * the container returns an object of another type.
     */
    private static <T> T bean(Class<T> clase) throws ClassNotFoundException {
        return clase.cast(contenedor.obtener(clase.getName()));
    }

    private static int filas(String tabla) throws Exception {
        // The argument is pasted after FROM, so it can be a table, a view or a parenthesised
        // subquery, as in the voucher type check. COUNT(*) yields one row, so a single next()
        // lands on it.
        ResultSet resultado = contenedor.getDataSource().getConnection().createStatement().executeQuery("SELECT COUNT(*) FROM " + tabla);
        resultado.next();
        return resultado.getInt(1);
    }

    /**
     * Passes only for a non-empty result smaller than the total: 3 of 10 passes, while 0 of 10 or
     * 10 of 10 fail with the message "0 de 10" or "10 de 10".
     */
    private static void filtra(int todas, List<?> filtradas) {
        assertTrue(filtradas.size() + " de " + todas, !filtradas.isEmpty() && filtradas.size() < todas);
    }

    @Test
    public void listadosJdbcDevuelvenLoSembradoYFiltranPorDescripcion() throws Exception {
        // The first plazo must start at RUC digit 1 with payment day 10, so this relies on the
        // order in which the seeded calendar rows come back.
        List<PlazosEntrega> plazos = bean(ListadoPlazoEntregaDAO.class).buscarTodosListadoPlazoEntrega();
        assertEquals(filas("VFL_CALENDARIOS"), plazos.size());
        assertEquals(1, plazos.get(0).getDigitoRucDesde());
        assertEquals(10, plazos.get(0).getDiaPago());

        ListadoRegimenesDAO regimenes = bean(ListadoRegimenesDAO.class);
        assertEquals(filas("CAE_VIW_REGIMENES"), regimenes.buscarTodosListadoRegimenes().size());
        // The search text is lowercase but every name must contain uppercase "EXPORT", so the
        // description filter must match regardless of case.
        List<Regimenes> exportacion = regimenes.buscarPorDescripcion("export");
        filtra(filas("CAE_VIW_REGIMENES"), exportacion);
        for (Regimenes regimen : exportacion) {
            assertTrue(regimen.getNombreRegimen().contains("EXPORT"));
        }

        ListadoDistritosAduanerosDAO distritos = bean(ListadoDistritosAduanerosDAO.class);
        assertEquals(filas("CAE_VIW_DISTRITOS_ADUANEROS"), distritos.buscarTodosListadoDistritosAduaneros().size());
        List<DistritosAduaneros> guayaquil = distritos.buscarPorDescripcion("guayaquil");
        // Only the first match's code is checked, and the loop then requires every match to have
        // GUAYAQUIL in its name.
        assertEquals("028", guayaquil.get(0).getCodigo());
        for (DistritosAduaneros distrito : guayaquil) {
            assertTrue(distrito.getNombre().contains("GUAYAQUIL"));
        }

        ListadoTiposComprobantesDAO tipos = bean(ListadoTiposComprobantesDAO.class);
        int tiposActivos = tipos.buscarTodosListadoTiposComprobantes().size();
        // Voucher types are counted as the distinct type codes used in
        // IVA_COMPROBANTES_TRANSACCIONES, not as the rows of a catalogue table.
        assertEquals(filas("(SELECT DISTINCT CODIGO_TIPO_COMPROBANTE FROM IVA_COMPROBANTES_TRANSACCIONES)"), tiposActivos);
        List<TiposComprobantes> notasCredito = tipos.buscarPorDescripcion("nota de credito");
        filtra(tiposActivos, notasCredito);
        assertEquals(4, notasCredito.get(0).getCodigo());
        for (TiposComprobantes tipo : notasCredito) {
            assertTrue(tipo.getDescripcion().contains("NOTA DE CREDITO"));
        }

        ListadoTiposAniosComprobantesDAO anios = bean(ListadoTiposAniosComprobantesDAO.class);
        assertEquals(filas("ADM_TIPOS_DOCUMENTOS_ANIO"), anios.buscarTodosListadoTiposAniosComprobantesS().size());
        List<TiposAnioComprobante> debito = anios.buscarPorDescripcion("debito");
        filtra(filas("ADM_TIPOS_DOCUMENTOS_ANIO"), debito);
        // The first debit match must have type-year code "2" and the given validity date, which is
        // compared as a java.sql.Date.
        assertEquals("2", debito.get(0).getCodigoTipoDocumentoAnio());
        assertEquals(java.sql.Date.valueOf("2015-03-01"), debito.get(0).getFechaValidez());
    }

    @Test
    public void listadosConEntidadesDevuelvenLoSembradoYFiltran() throws Exception {
        ListadoCreditosTributariosDAO creditos = bean(ListadoCreditosTributariosDAO.class);
        int todosCreditos = filas("IVA_CREDITOS_TRIBUTARIOS");
        assertEquals(todosCreditos, creditos.buscarTodasListado().size());
        // The generic findAll on the entity class must agree with the DAO's own full listing.
        assertEquals(todosCreditos, creditos.findAll(IvaCreditosTributario.class).size());
        List<IvaCreditosTributario> renta = creditos.buscarListadoPorDescripcion("renta");
        filtra(todosCreditos, renta);
        assertEquals("02", renta.get(0).getCodigoCreditoTributario());
        // Lookup by code returns one entity, not a list, so its description is read directly.
        assertTrue(creditos.buscarListadoPorCodigo("01").getDescripcion().startsWith("CREDITO TRIBUTARIO"));

        ListadoSecuencialesComprobantesDAO secComprobantes = bean(ListadoSecuencialesComprobantesDAO.class);
        int todosSecComprobantes = filas("IVA_SECUENCIALES_COMPROBANTES");
        assertEquals(todosSecComprobantes, secComprobantes.buscarTodasListado().size());
        // This filter goes through the linked credit, so each sequential's IvaCreditosTributario
        // description must contain RENTA.
        List<IvaSecuencialesComprobantes> porCredito = secComprobantes.buscarListadoPorCreditoTributario("renta");
        filtra(todosSecComprobantes, porCredito);
        for (IvaSecuencialesComprobantes secuencial : porCredito) {
            assertTrue(secuencial.getIvaCreditosTributario().getDescripcion().contains("RENTA"));
        }
        List<IvaSecuencialesComprobantes> reembolso = secComprobantes.buscarListadoPorTipoComprobante("41");
        filtra(todosSecComprobantes, reembolso);
        assertEquals("05", reembolso.get(0).getIvaCreditosTributario().getCodigoCreditoTributario());

        ListadoSecuencialesTransaccionesDAO secTransacciones = bean(ListadoSecuencialesTransaccionesDAO.class);
        int todosSecTransacciones = filas("IVA_SECUENCIALES_TRANSACCIONES");
        assertEquals(todosSecTransacciones, secTransacciones.buscarTodasListado().size());
        // With both transaction "1" and identification "R" given, exactly one row matches, and its
        // linked transaction type and identification descriptions are checked.
        List<IvaSecuencialesTransacciones> comprasRuc = secTransacciones.buscarListadoPorTransaccionIdentificacion("1", "R");
        assertEquals(1, comprasRuc.size());
        assertEquals("01", comprasRuc.get(0).getCodigoSecuencTrans());
        assertEquals("COMPRAS", comprasRuc.get(0).getIvaTiposTransacciones().getDescripcion());
        assertEquals("RUC", comprasRuc.get(0).getTiposIdentificacion().getDescripcion());
        // An empty transaction code leaves only the identification filter, so every result must
        // have identification "P".
        List<IvaSecuencialesTransacciones> pasaporte = secTransacciones.buscarListadoPorTransaccionIdentificacion("", "P");
        filtra(todosSecTransacciones, pasaporte);
        for (IvaSecuencialesTransacciones secuencial : pasaporte) {
            assertEquals("P", secuencial.getTiposIdentificacion().getCodigoIdentificacion());
        }
        // Here the identification is empty, so only the transaction filter applies and every
        // result has transaction code "2".
        List<IvaSecuencialesTransacciones> ventas = secTransacciones.buscarListadoPorTransaccionIdentificacion("2", "");
        filtra(todosSecTransacciones, ventas);
        for (IvaSecuencialesTransacciones secuencial : ventas) {
            assertEquals("2", secuencial.getIvaTiposTransacciones().getCodigoTipoTransaccion());
        }

        ListadoComprobantesTransaccionDAO comprobantes = bean(ListadoComprobantesTransaccionDAO.class);
        int todosComprobantes = filas("IVA_COMPROBANTES_TRANSACCIONES");
        assertEquals(todosComprobantes, comprobantes.buscarTodasListado().size());
        // Three empty filters select every row, the same count as the full listing.
        assertEquals(todosComprobantes, comprobantes.buscarListadoPorTransaccionIdentificacionComprobante("", "", "").size());
        // codigoTransaccion es el codigo de la fila de RIG_DETALLE_CATALOGO (1 = COMPRAS)
        List<IvaComprobantesTransacciones> comprasFactura = comprobantes.buscarListadoPorTransaccionIdentificacionComprobante("1", "C", "1");
        // All three filters together leave a single row, whose transaction, identification,
        // voucher type and transaction sequential are then checked.
        assertEquals(1, comprasFactura.size());
        assertEquals("COMPRAS", comprasFactura.get(0).getTipoTransaccion().getNombreDetalleCatalogo());
        assertEquals("CEDULA", comprasFactura.get(0).getTiposIdentificacion().getDescripcion());
        assertEquals("FACTURA", comprasFactura.get(0).getTipoComprobante().getDescripcion());
        assertEquals("02", comprasFactura.get(0).getIvaSecuencialesTransacciones().getCodigoSecuencTrans());
    }
}
