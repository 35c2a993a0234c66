package unnamed;

import coreLG.GameCanvas;

/**
 * Removes the selected entry from the cache and marks the list as changed.
 */
public final class ItemRemoveAction implements Callback
{

    /** Propiedad de la Acción */
    private ListScreen2 owner;

    
	/**
	 * Instancia la acción
	 * @param owner1
	 */
	ItemRemoveAction(ListScreen2 owner1) {
		owner = owner1;
	}

	/**
	 * Quita el elemento seleccionado de la lista
	 */
	public final void run() {
            
		// Needs a non-empty list with selected in range. confirmed makes ResumeAction reopen the
		// list.
		Cache.getInstance().remove(((ListEntry) owner.items.elementAt(owner.selected)).id);
                GameCanvas.showMessage(Strings.getDoneText());
                ListScreen2.confirmed = true;
	}

}
