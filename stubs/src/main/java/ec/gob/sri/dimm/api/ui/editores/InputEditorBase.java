/*
 * Reemplaza a la entrada de editor base del programa de escritorio.
 */
package ec.gob.sri.dimm.api.ui.editores;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

/**
 * Entrada de editor con un nombre. No se guarda entre sesiones; cada instancia abre su propio
 * editor.
 */
public class InputEditorBase implements IEditorInput {

	private final String nombre;

	public InputEditorBase(String nombre) {
		this.nombre = nombre;
	}

	@Override
	public boolean exists() {
		return false;
	}

	@Override
	public ImageDescriptor getImageDescriptor() {
		return null;
	}

	@Override
	public String getName() {
		return nombre;
	}

	@Override
	public IPersistableElement getPersistable() {
		return null;
	}

	@Override
	public String getToolTipText() {
		return nombre;
	}

	@Override
	public <T> T getAdapter(Class<T> adapter) {
		return null;
	}
}
