package changes;

/**
 * A dossier's custom picks and items carried from the old database into the new one by
 * DatabaseMigrator; the lists are names, null when there are none.
 */
public class DossierChange {
    private String name;
    private int changeMode;
    private String[] dossierNames;
    private String[] itemNames;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getChangeMode() {
        return changeMode;
    }

    public void setChangeMode(int changeMode) {
        this.changeMode = changeMode;
    }

    public String[] getDossierNames() {
        return dossierNames;
    }

    public void setDossierNames(String[] dossierNames) {
        this.dossierNames = dossierNames;
    }

    public String[] getItemNames() {
        return itemNames;
    }

    public void setItemNames(String[] itemNames) {
        this.itemNames = itemNames;
    }
}
