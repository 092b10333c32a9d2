package com.nortavan.totaldominationdota.models;

import android.content.Context;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * A hero: its default counter picks and items, the custom lists that may replace them, and the
 * user's comments on its counters keyed by the counter's name. changeMode says which lists are
 * custom: 0 none, 1 picks, 2 items, 3 both.
 */
public class Dossier extends RealmObject {
    private String name;
    // Drawable name of the hero's image.
    private String icon;
    private int changeMode;
    private RealmList<Dossier> defaultCounterPicks = new RealmList<>();
    private RealmList<Dossier> customCounterPicks = new RealmList<>();
    private RealmList<Item> defaultCounterItems = new RealmList<>();
    private RealmList<Item> customCounterItems = new RealmList<>();
    private RealmList<Comment> comments = new RealmList<>();

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public int getCounterMode() {
        return changeMode;
    }

    public void setCounterMode(int counterMode) {
        this.changeMode = counterMode;
    }

    public RealmList<Dossier> getDefaultCounterPicks() {
        return defaultCounterPicks;
    }

    public RealmList<Dossier> getCustomCounterPicks() {
        return customCounterPicks;
    }

    // Like a stored list, the list keeps its identity and takes the given elements, so queries
    // made on it earlier see them.
    public void setCustomCounterPicks(RealmList<Dossier> picks) {
        if (picks == customCounterPicks) return;
        customCounterPicks.clear();
        if (picks != null) customCounterPicks.addAll(picks);
    }

    public RealmList<Item> getDefaultCounterItems() {
        return defaultCounterItems;
    }

    public RealmList<Item> getCustomCounterItems() {
        return customCounterItems;
    }

    public void setCustomCounterItems(RealmList<Item> items) {
        if (items == customCounterItems) return;
        customCounterItems.clear();
        if (items != null) customCounterItems.addAll(items);
    }

    public int getImageResId(Context context) {
        return context.getResources().getIdentifier(icon, "drawable", context.getPackageName());
    }

    /** The comment on the counter of that name (a dossier or item name), or null when none. */
    public String getComment(String counterName) {
        for (Comment comment : comments) {
            if (counterName.equals(comment.counter)) return comment.text;
        }
        return null;
    }

    /** Stores the comment in its own transaction; an empty text removes it. */
    public void saveComment(Realm realm, final String counterName, final String text) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                for (int i = 0; i < comments.size(); i++) {
                    if (counterName.equals(comments.get(i).counter)) {
                        comments.remove(i);
                        break;
                    }
                }
                if (!text.isEmpty()) comments.add(new Comment(counterName, text));
            }
        });
    }
}
