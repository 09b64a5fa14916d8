package ec.gob.sri.anexo.ats.persistencia.carga.impl;

import ec.gob.sri.anexo.persistencia.basedatos.CargadorBaseDatos;
import ec.gob.sri.anexo.persistencia.service.IPersistenciaAnexo;
import ec.gob.sri.anexo.servidor.ContenedorEjb;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Base H2 creada por el cargador, con los beans de la carga desplegados por el contenedor del
 * servidor (ContenedorEjb): cada llamada a PersistenciaIVAImpl corre en una transaccion.
 */
class EntornoCarga
{
	private final Connection conexion;
	private final ContenedorEjb contenedor;
	private final IPersistenciaAnexo persistencia;

	EntornoCarga(File carpeta) throws Exception
	{
		conexion = CargadorBaseDatos.abrir(new File(carpeta, "anexos").getAbsolutePath());
		contenedor = new ContenedorEjb(conexion);
		persistencia = contenedor.obtener(IPersistenciaAnexo.class);
	}

	/**
	 * Carga el anexo registrado, en una transaccion.
	 */
	void cargar(long codigoAnexo)
	{
		persistencia.persistir(codigoAnexo, 0L, "IVA");
	}

	/**
	 * Carga el anexo registrado como sustitutivo del anexo anterior ya cargado, en una transaccion.
	 */
	void recargar(long codigoAnexo, long codigoAnexoAnterior) throws SQLException
	{
		long cabeceraAnterior = ((Number) valor("SELECT CODIGO_RIG_ATS_CABECERA FROM RIG_ATS_CABECERA WHERE CODIGO_RIG_REGISTRO_ANEXO = ?",
				codigoAnexoAnterior)).longValue();
		persistencia.persistirRecarga(codigoAnexo, codigoAnexoAnterior, 0L, cabeceraAnterior, "IVA");
	}

	/**
	 * Registra el anexo como recibido: el XML comprimido en un zip, seguido de relleno espacios
	 * en blanco (que solo cambian su tamanio). Devuelve su codigo.
	 */
	long registrarAnexo(byte[] xml, long relleno) throws Exception
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		zip.setLevel(Deflater.BEST_SPEED);
		zip.putNextEntry(new ZipEntry("anexo.xml"));
		zip.write(xml);
		byte[] espacios = new byte[1 << 20];
		Arrays.fill(espacios, (byte) ' ');
		for(long escritos = 0; escritos < relleno; escritos += espacios.length)
		{
			zip.write(espacios, 0, (int) Math.min(espacios.length, relleno - escritos));
		}
		zip.closeEntry();
		zip.close();
		long codigo = ((Number) valor("SELECT RIG_SEQ_REGISTRO_ANEXO.NEXTVAL FROM DUAL")).longValue();
		PreparedStatement insercion = conexion.prepareStatement("INSERT INTO RIG_REGISTRO_ANEXO (CODIGO_RIG_REGISTRO_ANEXO, ARCHIVO_ANEXO) VALUES (?, ?)");
		try
		{
			insercion.setLong(1, codigo);
			insercion.setBytes(2, bytes.toByteArray());
			insercion.executeUpdate();
		}
		finally
		{
			insercion.close();
		}
		return codigo;
	}

	static byte[] leerRecurso(String recurso) throws IOException
	{
		InputStream entrada = EntornoCarga.class.getResourceAsStream(recurso);
		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] bloque = new byte[8192];
			for(int leidos; (leidos = entrada.read(bloque)) > 0;)
			{
				bytes.write(bloque, 0, leidos);
			}
			return bytes.toByteArray();
		}
		finally
		{
			entrada.close();
		}
	}

	/**
	 * Primera columna de la primera fila de la consulta, o null.
	 */
	Object valor(String sql, Object... parametros) throws SQLException
	{
		List<Object[]> filas = filas(sql, parametros);
		return filas.isEmpty() ? null : filas.get(0)[0];
	}

	List<Object[]> filas(String sql, Object... parametros) throws SQLException
	{
		PreparedStatement consulta = conexion.prepareStatement(sql);
		try
		{
			for(int i = 0; i < parametros.length; i++)
			{
				consulta.setObject(i + 1, parametros[i]);
			}
			ResultSet resultado = consulta.executeQuery();
			List<Object[]> filas = new ArrayList<Object[]>();
			while(resultado.next())
			{
				Object[] fila = new Object[resultado.getMetaData().getColumnCount()];
				for(int i = 0; i < fila.length; i++)
				{
					fila[i] = resultado.getObject(i + 1);
				}
				filas.add(fila);
			}
			return filas;
		}
		finally
		{
			consulta.close();
		}
	}

	/**
	 * Tablas de los detalles; cada fila lleva en su historial los anexos en que esta vigente.
	 */
	static final String[] TABLAS = { "IVA_COMPRAS", "IVA_DEBITOS_CREDITOS", "RIG_ATS_PAGOS", "RIG_ATS_RETENCIONES",
			"IVA_REEMBOLSOS", "IVA_VENTAS", "RIG_ATS_COMPENSACION", "RIG_ATS_VENTAS_ESTABLECIMIENTO", "IVA_EXPORTACIONES",
			"IVA_RECAP", "IVA_FIDEICOMISOS", "IVA_VALORES_FIDEICOMISO", "IVA_ANULADOS", "RIG_ATS_RENDIMIENTOS",
			"RIG_ATS_COMPROBANTES_RETENCION", "RIG_ATS_MONTOS_RENDIMIENTO" };

	/**
	 * Filas de cada tabla de detalles (en el orden de TABLAS) cuyo historial cumple la condicion.
	 */
	List<Integer> contar(String condicion, Object... parametros) throws SQLException
	{
		List<Integer> cuentas = new ArrayList<Integer>();
		for(String tabla : TABLAS)
		{
			cuentas.add(((Number) valor("SELECT COUNT(*) FROM " + tabla + " WHERE " + condicion, parametros)).intValue());
		}
		return cuentas;
	}

	void cerrar() throws SQLException
	{
		contenedor.cerrar();
	}
}
