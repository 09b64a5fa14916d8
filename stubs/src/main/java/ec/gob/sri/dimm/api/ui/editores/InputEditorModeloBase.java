/*
 * Reemplaza a la entrada de editor con modelo de datos del programa de escritorio.
 */
package ec.gob.sri.dimm.api.ui.editores;

/**
 * Entrada de editor que lleva el modelo de datos que el editor muestra.
 */
public class InputEditorModeloBase<T> extends InputEditorBase {

	private T modeloDatos;

	public InputEditorModeloBase(String nombre) {
		super(nombre);
	}

	public T getModeloDatos() {
		return modeloDatos;
	}

	public void setModeloDatos(T modeloDatos) {
		this.modeloDatos = modeloDatos;
	}
}
