/*
 * Reemplazo del servidor de aplicaciones y del sistema de recepcion que le entrega los anexos: un
 * programa de linea de comandos que abre la base del servidor, despliega los beans del anexo en un
 * ContenedorEjb y corre cada trabajo del servidor sobre un anexo recibido.
 */
package ec.gob.sri.anexo.servidor;

import ec.gob.sri.anexo.persistencia.basedatos.CargadorBaseDatos;
import ec.gob.sri.anexo.persistencia.service.IPersistenciaAnexo;
import ec.gob.sri.anexo.validacion.modelo.ContextoErrores;
import ec.gob.sri.anexo.validacion.modelo.ErrorDetalleAnexoValidacion;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Programa del servidor: {@code ServidorAnexos <base> <comando> [argumentos]}.
 */
public final class ServidorAnexos {

    private static final String USO = "Uso: ServidorAnexos <archivo-base> <comando> [argumentos]\n"
            + "  registrar <anexo.xml>                   registra el anexo como recibido e imprime su codigo\n"
            + "  validar <codigo>                        valida contenido y duplicados del anexo recibido\n"
            + "  cargar <codigo>                         carga el anexo en la base\n"
            + "  recargar <codigo> <codigoAnterior>      carga un anexo sustitutivo sobre el anterior\n"
            + "  talon <codigo>                          imprime el talon resumen (HTML)\n"
            + "  ejecutar <Bean> <metodo> [argumentos]   llama a un bean (listados, porcentajes);\n"
            + "                                          fechas dd/MM/yyyy, '-' es nulo";

    private final ContenedorEjb contenedor;

    private final PrintStream salida;

    private ServidorAnexos(final ContenedorEjb contenedor, final PrintStream salida) {
        this.contenedor = contenedor;
        this.salida = salida;
    }

    public static void main(final String[] args) throws Throwable {
        System.exit(ejecutar(args, System.out));
    }

    /**
     * Corre un comando y devuelve el codigo de salida del programa.
     */
    public static int ejecutar(final String[] args, final PrintStream salida) throws Throwable {
        if (args.length < 2) {
            salida.println(USO);
            return 2;
        }
        final ContenedorEjb contenedor = new ContenedorEjb(CargadorBaseDatos.abrir(args[0]));
        try {
            return new ServidorAnexos(contenedor, salida).comando(args[1], Arrays.copyOfRange(args, 2, args.length));
        } finally {
            contenedor.cerrar();
        }
    }

    private int comando(final String nombre, final String[] args) throws Throwable {
        if ("registrar".equals(nombre) && args.length == 1) {
            this.salida.println(registrar(new File(args[0])));
        } else if ("validar".equals(nombre) && args.length == 1) {
            return validar(Long.valueOf(args[0]));
        } else if ("cargar".equals(nombre) && args.length == 1) {
            persistencia().persistir(Long.valueOf(args[0]), codigoCabecera(Long.valueOf(args[0])), "SERVIDOR");
            this.salida.println("Anexo cargado: " + args[0]);
        } else if ("recargar".equals(nombre) && args.length == 2) {
            final Long codigo = Long.valueOf(args[0]);
            final Long anterior = Long.valueOf(args[1]);
            persistencia().persistirRecarga(codigo, anterior, codigoCabecera(codigo), codigoCabecera(anterior), "SERVIDOR");
            this.salida.println("Anexo sustitutivo cargado: " + args[0]);
        } else if ("talon".equals(nombre) && args.length == 1) {
            this.salida.println(persistencia().generarTalonResumen(Long.valueOf(args[0]), "SERVIDOR"));
        } else if ("ejecutar".equals(nombre) && args.length >= 2) {
            imprimir(llamar(args[0], args[1], Arrays.copyOfRange(args, 2, args.length)));
        } else {
            this.salida.println(USO);
            return 2;
        }
        return 0;
    }

    private IPersistenciaAnexo persistencia() {
        return this.contenedor.obtener(IPersistenciaAnexo.class);
    }

    /**
     * Comprime el archivo y lo guarda como anexo recibido, como lo hace la recepcion.
     */
    private long registrar(final File archivo) throws Exception {
        final ByteArrayOutputStream zip = new ByteArrayOutputStream();
        final ZipOutputStream salidaZip = new ZipOutputStream(zip);
        salidaZip.putNextEntry(new ZipEntry(archivo.getName()));
        salidaZip.write(Files.readAllBytes(archivo.toPath()));
        salidaZip.closeEntry();
        salidaZip.close();
        final Connection conexion = this.contenedor.getDataSource().getConnection();
        final ResultSet secuencia = conexion.createStatement().executeQuery("SELECT RIG_SEQ_REGISTRO_ANEXO.NEXTVAL FROM DUAL");
        secuencia.next();
        final long codigo = secuencia.getLong(1);
        final PreparedStatement insercion = conexion.prepareStatement(
                "INSERT INTO RIG_REGISTRO_ANEXO (CODIGO_RIG_REGISTRO_ANEXO, ARCHIVO_ANEXO) VALUES (?, ?)");
        insercion.setLong(1, codigo);
        insercion.setBytes(2, zip.toByteArray());
        insercion.executeUpdate();
        return codigo;
    }

    /**
     * El codigo de la cabecera ya cargada del anexo, o 0 si aun no se carga.
     */
    private long codigoCabecera(final Long codigoAnexo) throws Exception {
        final PreparedStatement consulta = this.contenedor.getDataSource().getConnection()
                .prepareStatement("SELECT MAX(CODIGO_RIG_ATS_CABECERA) FROM RIG_ATS_CABECERA WHERE CODIGO_RIG_REGISTRO_ANEXO = ?");
        consulta.setLong(1, codigoAnexo);
        final ResultSet resultado = consulta.executeQuery();
        return resultado.next() ? resultado.getLong(1) : 0L;
    }

    /**
     * Validacion de contenido y de duplicados con origen CORE: solo el codigo y el contexto de errores.
     */
    private int validar(final Long codigo) throws Throwable {
        final ContextoErrores contexto = new ContextoErrores();
        boolean excedidos = false;
        for (String bean : new String[] {"ec.gob.sri.anexo.ats.validacion.ValidacionAnexoAts",
                "ec.gob.sri.anexo.ats.validacion.ValidacionDuplicadosAts"}) {
            final Object validador = this.contenedor.obtener(bean);
            final Method validar = validador.getClass().getMethod("validar", Object[].class);
            try {
                this.contenedor.invocar(validador, validar, (Object) new Object[] {codigo, contexto});
            } catch (ec.gob.sri.anexo.exceptions.ExcepcionErroresExcedidos e) {
                excedidos = true;
            } catch (RuntimeException e) {
                this.salida.println("No se pudo validar: " + e.getMessage());
                excedidos = true;
            }
        }
        for (Map.Entry<Object, ErrorDetalleAnexoValidacion> bloque : contexto.getErroresAcumulados().entrySet()) {
            this.salida.println(bloque.getKey());
            for (Object error : bloque.getValue().getListaErrores()) {
                this.salida.println("  " + error);
            }
        }
        final boolean conErrores = contexto.isHasErrors() || excedidos;
        this.salida.println(conErrores ? "Anexo con errores" : "Anexo valido");
        return conErrores ? 1 : 0;
    }

    private Object llamar(final String nombreBean, final String nombreMetodo, final String[] args) throws Throwable {
        Object bean = null;
        for (String paquete : new String[] {"ec.gob.sri.anexo.ats.persistencia.impl.", "ec.gob.sri.anexo.ats.modelo.adm.dao.impl."}) {
            try {
                bean = this.contenedor.obtener(paquete + nombreBean);
                break;
            } catch (ClassNotFoundException e) {
                // no esta en este paquete: se busca en el siguiente
            }
        }
        if (bean == null) {
            throw new IllegalArgumentException("Bean desconocido: " + nombreBean);
        }
        for (Method metodo : bean.getClass().getMethods()) {
            if (metodo.getName().equals(nombreMetodo) && metodo.getParameterTypes().length == args.length) {
                final Object[] valores = new Object[args.length];
                for (int i = 0; i < args.length; i++) {
                    valores[i] = convertir(args[i], metodo.getParameterTypes()[i]);
                }
                return this.contenedor.invocar(bean, metodo, valores);
            }
        }
        throw new IllegalArgumentException(String.format("%s no tiene %s con %d argumentos", nombreBean, nombreMetodo, args.length));
    }

    private static Object convertir(final String valor, final Class<?> tipo) throws Exception {
        if ("-".equals(valor)) {
            return null;
        } else if (tipo == Long.class || tipo == long.class) {
            return Long.valueOf(valor);
        } else if (tipo == Integer.class || tipo == int.class) {
            return Integer.valueOf(valor);
        } else if (tipo == BigDecimal.class) {
            return new BigDecimal(valor);
        } else if (tipo == java.util.Date.class) {
            return new SimpleDateFormat("dd/MM/yyyy").parse(valor);
        }
        return valor;
    }

    /**
     * Imprime un resultado: cada elemento de una coleccion en una linea, con sus campos simples.
     */
    private void imprimir(final Object resultado) throws IllegalAccessException {
        final Collection<?> filas = resultado instanceof Collection ? (Collection<?>) resultado : Collections.singletonList(resultado);
        for (Object fila : filas) {
            this.salida.println(describir(fila));
        }
    }

    private static String describir(final Object fila) throws IllegalAccessException {
        if (fila == null || fila.getClass().getName().startsWith("java.")) {
            return String.valueOf(fila);
        }
        final StringBuilder texto = new StringBuilder();
        for (Field campo : fila.getClass().getDeclaredFields()) {
            if (!Modifier.isStatic(campo.getModifiers())) {
                campo.setAccessible(true);
                final Object valor = campo.get(fila);
                texto.append(texto.length() > 0 ? " " : "").append(campo.getName()).append('=').append(valor);
            }
        }
        return texto.toString();
    }
}
