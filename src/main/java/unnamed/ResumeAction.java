package unnamed;

/**
 * Evento de regreso
 */
public final class ResumeAction implements Callback
{

    
    /**
     * Instancia la acción
     * @param screen 
     */
    ResumeAction(ListScreen2 screen) {
    }


    /**
     * Vuelve al menú principal o a la lista
     */
    public final void run() {
        // Goes to the main menu unless an item removal set confirmed; then the list screen
        // reopens.
        if (!ListScreen2.confirmed) {
            MainMenuScreen.instance.onShow();
            return;
        }
        ListScreen2.current.onShow();
    }
}
