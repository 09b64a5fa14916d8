package ec.gob.sri.anexo.ats.pruebas;

import ec.gob.sri.anexo.persistencia.basedatos.CargadorBaseDatos;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;
import javax.persistence.PersistenceContext;
import javax.sql.DataSource;

import org.h2.jdbcx.JdbcDataSource;

/**
 * Base H2 nueva, creada y sembrada por CargadorBaseDatos, para las pruebas de los DAOs: entrega el
 * DataSource (java:/RigDS) y las unidades de persistencia sobre ella, e inyecta los recursos en los
 * beans como lo haria el servidor.
 */
public final class BaseDatosPrueba {

    private final String archivo;

    public BaseDatosPrueba() throws IOException, SQLException {
        File carpeta = Files.createTempDirectory("ats-bd").toFile();
        carpeta.deleteOnExit();
        this.archivo = new File(carpeta, "ats").getAbsolutePath();
        CargadorBaseDatos.abrir(archivo).close();
    }

    public DataSource dataSource() {
        JdbcDataSource dataSource = new JdbcDataSource();
        dataSource.setURL(CargadorBaseDatos.url(archivo));
        return dataSource;
    }

    public EntityManagerFactory unidad(String nombre) {
        Map<String, String> propiedades = new HashMap<String, String>();
        propiedades.put("javax.persistence.jdbc.url", CargadorBaseDatos.url(archivo));
        return Persistence.createEntityManagerFactory(nombre, propiedades);
    }

    /**
     * Llena, como el servidor, los campos @Resource con el DataSource y los @PersistenceContext
     * con el EntityManager, en el bean y sus superclases.
     */
    public static <T> T inyectar(T bean, DataSource dataSource, EntityManager em) {
        for (Class<?> clase = bean.getClass(); clase != null; clase = clase.getSuperclass()) {
            for (Field campo : clase.getDeclaredFields()) {
                Object valor = campo.isAnnotationPresent(Resource.class) ? dataSource
                        : campo.isAnnotationPresent(PersistenceContext.class) ? em : null;
                if (valor != null) {
                    campo.setAccessible(true);
                    try {
                        campo.set(bean, valor);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        return bean;
    }
}
