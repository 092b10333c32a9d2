package app.dossier.data;

import com.nortavan.totaldominationdota.models.Dossier;

import java.util.ArrayList;
import java.util.List;

import io.realm.Realm;
import io.realm.RealmResults;

/**
 * The two teams of match mode, as dossier names. The first team is the enemy team (picker 552),
 * the second is my team (picker 551); each picker excludes the other side's names.
 */
public class DossierRepository {

    private static DossierRepository instance;

    private final ArrayList<String> firstTeam = new ArrayList<>();
    private final ArrayList<String> secondTeam = new ArrayList<>();

    private DossierRepository() {
    }

    public static synchronized DossierRepository getInstance() {
        if (instance == null) {
            instance = new DossierRepository();
        }
        return instance;
    }

    public ArrayList<String> getFirstTeam() {
        return firstTeam;
    }

    public ArrayList<String> getSecondTeam() {
        return secondTeam;
    }

    public void setFirstTeam(List<String> names) {
        firstTeam.clear();
        firstTeam.addAll(names);
    }

    public void setSecondTeam(List<String> names) {
        secondTeam.clear();
        secondTeam.addAll(names);
    }

    public RealmResults<Dossier> getFirstTeamDossiers(Realm realm) {
        return dossiersNamed(realm, firstTeam);
    }

    public RealmResults<Dossier> getSecondTeamDossiers(Realm realm) {
        return dossiersNamed(realm, secondTeam);
    }

    /** Names my team's picker (551) leaves out: the enemy team. */
    public ArrayList<String> getMyExcludedKeys() {
        return new ArrayList<>(firstTeam);
    }

    /** Names the enemy team's picker (552) leaves out: my team. */
    public ArrayList<String> getEnemyExcludedKeys() {
        return new ArrayList<>(secondTeam);
    }

    private RealmResults<Dossier> dossiersNamed(Realm realm, ArrayList<String> names) {
        // Older Realm versions reject an empty array in in(), so an empty team asks for a name
        // that no dossier has, which gives an empty result.
        String[] keys = names.isEmpty() ? new String[]{""} : names.toArray(new String[0]);
        return realm.where(Dossier.class).in("name", keys).findAll();
    }
}
