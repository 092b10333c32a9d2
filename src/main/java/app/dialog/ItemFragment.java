/*
 * Shows the detail page for one game item. newInstance stores the item name in the arguments, and
 * onCreateView reads it back, fetches the matching Item from Realm, and fills a collapsing app bar
 * with two Picasso-loaded copies of the item image and a styled text block built by setupBaseInfo.
 * A Palette pass over the same image recolours the collapsing toolbar when it finishes, and an
 * offset listener fades the circle image as the bar scrolls. The host activity must be both a
 * PersonageListActivity and a ToolbarHost. onResume hides one dialog fragment found by tag and
 * onDestroyView shows it again, so that dialog stays out of sight only while this page is on
 * screen.
 */
package app.dialog;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.nortavan.totaldominationdota.R;
import com.nortavan.totaldominationdota.activities.PersonageListActivity;
import com.nortavan.totaldominationdota.models.Item;
import com.squareup.picasso.Picasso;

import base.ToolbarHost;
import transform.CircleTransformation;
import transform.ContextTransformation;

import io.realm.Realm;

import androidx.palette.graphics.Palette;

/**
 * Detail screen for one Item, looked up by name in Realm. It opens its own Realm instance in
 * onCreateView and closes it in onDestroyView.
 */
public class ItemFragment extends Fragment {

    /**
     * Stores the name under "item_fr", the same key onCreateView reads, so the fragment can be
     * rebuilt from its arguments alone.
     */
    public static ItemFragment newInstance(String itemName) {
        Bundle args = new Bundle();
        args.putString("item_fr", itemName);
        ItemFragment fragment = new ItemFragment();
        fragment.setArguments(args);
        return fragment;
    }

    Toolbar toolbar;

    CollapsingToolbarLayout collapsingToolbar;

    AppBarLayout appBarLayout;

    ImageView parallaxHeaderImage, circleImage;
    TextView baseInfo;

    /**
     * Opened in onCreateView and closed in onDestroyView; item is a live Realm object read through
     * it and becomes unusable once the instance is closed.
     */
    Realm realm;
    private Item item;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call onCreateOptionsMenu is never invoked and the rating entry never
        // appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Id 2002 is matched in onOptionsItemSelected to open the rating page.
        menu.add(0, 2002, 0, R.string.menu_rate);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 2002:
                openRatingPage();
                return true;
            case android.R.id.home:
                // The up arrow enabled in onCreateView behaves like the back button.
                getActivity().onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void openRatingPage() {
        Uri uri = Uri.parse("market://details?id=com.example.guide");
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the store page off the back stack, and NEW_DOCUMENT with MULTIPLE_TASK
        // opens it in a task separate from this app.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            // No store app installed, fall back to the web page
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=com.example.guide")));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        realm = Realm.getDefaultInstance();
        String itemName = getArguments().getString("item_fr");
        // findFirst returns null when no Item has exactly this name, and every later use of item
        // assumes a match exists.
        item = realm
                .where(Item.class)
                .equalTo("name", itemName)
                .findFirst();
        ((PersonageListActivity) getActivity()).applyStatusBarColor(1);


        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.fragment_item, container, false);
        parallaxHeaderImage = (ImageView) view.findViewById(R.id.item_parallax_header_image);
        circleImage = (ImageView) view.findViewById(R.id.item_circle_image);
        baseInfo = (TextView) view.findViewById(R.id.base_info);

        // The layout's own toolbar becomes the activity's action bar, which is what makes the up
        // button and this fragment's menu appear on this page.
        toolbar = (Toolbar) view.findViewById(R.id.toolbar_item);
        ((ToolbarHost) getActivity()).setSupportActionBar(toolbar);

        ((ToolbarHost) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                getActivity().getWindow();

            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getActivity().getSupportFragmentManager().findFragmentByTag("detailGM");
            }
        }

        appBarLayout = (AppBarLayout) view.findViewById(R.id.item_appbar_layout);
        collapsingToolbar = (CollapsingToolbarLayout) view.findViewById(R.id.itemCollapsingToolbar);
        collapsingToolbar.setTitle(item.getTitle());

        // Both images load the same drawable resource; the header gets ContextTransformation and
        // the circle gets CircleTransformation.
        Picasso.get().load(item.getImageResId(getContext()))
                .transform(new ContextTransformation(getContext()))
                .into(parallaxHeaderImage);

        Picasso.get().load(item.getImageResId(getContext()))
                .transform(new CircleTransformation())
                .into(circleImage);

        // Fade the circle image while the app bar collapses
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // As the bar collapses its top moves from 0 toward minus the scroll range, so this
                // float ratio runs from 0 when expanded to -1 when fully collapsed.
                float alphaColor = (appBarLayout.getY() / ItemFragment.this.appBarLayout.getTotalScrollRange());
                // The sign flip turns the ratio into an opacity: getY -150 over a range of 300
                // gives -0.5, so the image is drawn at alpha 0.5, and at -300 it reaches 0.
                circleImage.setAlpha(1 - alphaColor * -1f);
            }

        });

        // Must run after baseInfo is looked up, since the icons are sized from that view's line
        // height.
        setupBaseInfo();

        // The bitmap is decoded on the calling thread, while generate works in the background and
        // calls onGenerated back on the main thread, so the toolbar colours can change after the
        // page is already visible.
        Palette.from(BitmapFactory.decodeResource(getResources(), item.getImageResId(getContext())))
                .generate(new Palette.PaletteAsyncListener() {
                    @Override
                    public void onGenerated(Palette palette) {
                        // Colours apply only when palette.getVibrantSwatch() is non-null; otherwise the layout
                        // keeps its defaults.
                        if (palette.getVibrantSwatch() != null) {
                            int color = palette.getVibrantSwatch().getRgb();
                            collapsingToolbar.setBackgroundColor(color);
                            collapsingToolbar.setCollapsedTitleTextColor(palette.getVibrantSwatch().getTitleTextColor());
                            // getDominantColor returns the vibrant colour passed in when the
                            // palette has no dominant swatch.
                            collapsingToolbar.setStatusBarScrimColor(palette.getDominantColor(color));
                            collapsingToolbar.setContentScrimColor(palette.getDominantColor(color));
                        }
                    }
                });
        return view;
    }

    private void setupBaseInfo() {
        // The array must hold at least six entries: index 3 is the gold line, 0 to 2 are three
        // coloured pieces of one line, and 4 and 5 are the cooldown and mana values.
        String[] baseData = getResources().getStringArray(item.getBaseInfoRes(getContext()));
        Drawable gold = getResources().getDrawable(R.drawable.gold);
        Drawable cooldown = getResources().getDrawable(R.drawable.cooldown);
        Drawable mana = getResources().getDrawable(R.drawable.mana);

        // Each icon is a square one text line high so the ImageSpans sit in line with the text.
        gold.setBounds(0, 0, baseInfo.getLineHeight(), baseInfo.getLineHeight());
        cooldown.setBounds(0, 0, baseInfo.getLineHeight(), baseInfo.getLineHeight());
        mana.setBounds(0, 0, baseInfo.getLineHeight(), baseInfo.getLineHeight());


        // The leading space of each block is replaced by its icon
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String floatSpace = " ";
        // With baseData[3] = "2150" this block is " " + " 2150\n\n", eight characters: the icon
        // replaces index 0 and the gold colour covers all eight.
        builder.append(floatSpace).append(" " + baseData[3] + "\n\n");
        builder.setSpan(new ImageSpan(gold), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.rgb(244, 192, 71)), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        int currentLength = builder.length();
        builder
                .append(baseData[0] + baseData[1] + baseData[2] + "\n\n");
        // The three spans lie end to end from currentLength: with piece lengths 4, 3 and 5 after
        // the eight-character first block they cover [8,12) white, [12,15) green and [15,20) gold,
        // leaving the trailing newlines uncoloured.
        builder.setSpan(new ForegroundColorSpan(Color.WHITE), currentLength, currentLength + baseData[0].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.GREEN), currentLength + baseData[0].length(), currentLength + baseData[0].length() + baseData[1].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.rgb(244, 192, 71)), currentLength + baseData[0].length() + baseData[1].length(), currentLength + baseData[0].length() + baseData[1].length() + baseData[2].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        currentLength = builder.length();
        // Values are compared with the exact string "0"; the eight en spaces after the cooldown
        // value separate it from a mana value that may follow.
        if (!baseData[4].equals("0")) {
            builder.append("   ").append(baseData[4] + "\u2002\u2002\u2002\u2002\u2002\u2002\u2002\u2002");
            builder.setSpan(new ImageSpan(cooldown), currentLength, currentLength + " ".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        if (!baseData[5].equals("0")) {
            builder.append("   ").append("" + baseData[5]);
            // The range is counted back from the end: after appending "   75" the first of the
            // three spaces sits at length - 5, so [length - 5, length - 4) holds the mana icon
            // whether or not the cooldown part was added.
            builder.setSpan(new ImageSpan(mana), builder.length() - ("" + baseData[5]).length() - 3, builder.length() - ("" + baseData[5]).length() - 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        // currentLength still marks the start of this last block, so both optional parts are
        // white; if both values are "0" the range is empty.
        builder.setSpan(new ForegroundColorSpan(Color.WHITE), currentLength, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        baseInfo.setText(builder);


    }

    /**
     * Closes the Realm opened in onCreateView, then shows the first dialog found by tag, checked
     * as "tag", "comment_dialog", "detailGM". onResume hides them in the same order, so the dialog
     * hidden there is the one shown again.
     */
    @Override
    public void onDestroyView() {
        if (realm != null)
            realm.close();
        if (getActivity().getSupportFragmentManager().findFragmentByTag("tag") != null) {
            SearchDialogFragment fragment = (SearchDialogFragment)
                    getActivity().getSupportFragmentManager().findFragmentByTag("tag");
            fragment.getDialog().show();
        } else if (getActivity().getSupportFragmentManager().findFragmentByTag("comment_dialog") != null) {
            DossierCommentDialog fragment = (DossierCommentDialog)
                    getActivity().getSupportFragmentManager().findFragmentByTag("comment_dialog");
            fragment.getDialog().show();
        } else if (getActivity().getSupportFragmentManager().findFragmentByTag("detailGM") != null) {
            // On Lollipop and later this branch expects a fragment tagged "gamemode_id" to exist
            // alongside "detailGM", and resets its window insets before the dialog reappears.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                GameModeFragment gameModeFragment = (GameModeFragment)
                        getActivity().getSupportFragmentManager().findFragmentByTag("gamemode_id");
                gameModeFragment.resetWindowInsets();
            }
            DossierDetailDialogFragment fragment = (DossierDetailDialogFragment)
                    getActivity().getSupportFragmentManager().findFragmentByTag("detailGM");
            fragment.getDialog().show();
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        // Re-expands the app bar each time the page returns, which also brings the circle image
        // back to full opacity through the offset listener.
        appBarLayout.setExpanded(true, true);
        if (getActivity().getSupportFragmentManager().findFragmentByTag("tag") != null) {
            SearchDialogFragment fragment = (SearchDialogFragment)
                    getActivity().getSupportFragmentManager().findFragmentByTag("tag");
            // hide keeps the dialog fragment and its state, unlike dismiss, so onDestroyView can
            // show the same dialog again.
            fragment.getDialog().hide();
        }
        else if (getActivity().getSupportFragmentManager().findFragmentByTag("comment_dialog") != null) {
            DossierCommentDialog fragment = (DossierCommentDialog)
                    getActivity().getSupportFragmentManager().findFragmentByTag("comment_dialog");
            fragment.getDialog().hide();
        }
        else if (getActivity().getSupportFragmentManager().findFragmentByTag("detailGM") != null) {
            DossierDetailDialogFragment fragment = (DossierDetailDialogFragment)
                    getActivity().getSupportFragmentManager().findFragmentByTag("detailGM");
            fragment.getDialog().hide();
        }
        super.onResume();
    }
}
