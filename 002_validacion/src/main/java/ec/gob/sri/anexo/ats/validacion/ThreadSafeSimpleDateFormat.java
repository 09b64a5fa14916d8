package ec.gob.sri.anexo.ats.validacion;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * SimpleDateFormat no es seguro entre hilos: cada hilo usa su propia instancia con el formato
 * dd/MM/yyyy de las fechas del anexo.
 */
public class ThreadSafeSimpleDateFormat {

	private final ThreadLocal<SimpleDateFormat> formato = new ThreadLocal<SimpleDateFormat>() {
		@Override
		protected SimpleDateFormat initialValue() {
			return new SimpleDateFormat("dd/MM/yyyy");
		}
	};

	public String format(Date fecha) {
		return formato.get().format(fecha);
	}

	public Date parse(String fecha) throws ParseException {
		return formato.get().parse(fecha);
	}
}
