/*
 * Lets the data binding runtime turn an inflated view into its generated binding object for eleven
 * app layouts, and turn a view tag string back into a layout resource id. getDataBinder maps the
 * layout resource id through layoutIds to a small case number. It then checks that the root view's
 * tag names the same layout before it constructs the binding class. getLayoutId goes the other way
 * through the LayoutTags table. The three tables (layoutIds, the switch cases and tagToLayoutId)
 * must stay in step, so adding a layout means an entry in each.
 */
package com.nortavan.totaldominationdota;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ui.binding.CommentBinding;
import ui.binding.SearchDialogBinding;
import ui.binding.MatchBinding;
import ui.binding.PersonageListBinding;
import ui.binding.CommentItemBinding;
import ui.binding.DossierItemBinding;
import ui.binding.ItemBinding;
import ui.binding.DetailBinding;
import bindings.PersonageItemBinding;
import bindings.ItemListDialogBinding;
import bindings.PersonageListDialogBinding;

public class DataBinderMapperImpl extends DataBinderMapper {

	/**
	 * Maps each layout resource id to a case number from 1 to 11 for the switch in getDataBinder.
	 * SparseIntArray.get returns 0 for an absent key, so numbering starts at 1 and a result of 0
	 * means the layout is not one of these.
	 */
	private static final SparseIntArray layoutIds = new SparseIntArray(11);

	static {
		layoutIds.put(R.layout.comment_dialog, 1);
		layoutIds.put(R.layout.detail_dialog_game_mode, 2);
		layoutIds.put(R.layout.fragment_dialog, 3);
		layoutIds.put(R.layout.fragment_game_mode, 4);
		layoutIds.put(R.layout.fragment_list_personages, 5);
		layoutIds.put(R.layout.item_for_comment, 6);
		layoutIds.put(R.layout.item_for_counter_dossier, 7);
		layoutIds.put(R.layout.item_for_counter_item, 8);
		layoutIds.put(R.layout.item_for_list_personages, 9);
		layoutIds.put(R.layout.item_list_for_items_dialog, 10);
		layoutIds.put(R.layout.item_list_for_personages_dialog, 11);
	}

	/**
	 * Lists the data binding library's own base-adapters mapper as the single dependency of this
	 * mapper, and builds a new instance on every call.
	 */
	@Override
	public List<DataBinderMapper> getDependencies() {
		ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
		result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
		return result;
	}

	/**
	 * An unknown layout id falls through to null. A known layout whose view has no tag throws
	 * RuntimeException, and one whose tag names another layout throws IllegalArgumentException.
	 * For example, R.layout.fragment_game_mode maps to 4, the tag must then equal
	 * "layout/fragment_game_mode_0", and a MatchBinding is returned. Binding class names do not
	 * follow the layout names, so check this switch rather than guessing.
	 */
	@Override
	public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
		int localizedLayoutId = layoutIds.get(layoutId);
		if(localizedLayoutId > 0) {
			final Object tag = view.getTag();
			if(tag == null) {
				throw new RuntimeException("view must have a tag");
			}
			// Every value stored in layoutIds is a number from 1 to 11 with a case below, and each
			// case either returns or throws, so no default is needed.
			switch(localizedLayoutId) {
				case  1: {
					if ("layout/comment_dialog_0".equals(tag)) {
						return new CommentBinding(bindingComponent, view);
					}
					throw new IllegalArgumentException("The tag for comment_dialog is invalid. Received: " + tag);
				}
				case  2: {
					if ("layout/detail_dialog_game_mode_0".equals(tag)) {
						return new DetailBinding(bindingComponent, view);
					}
					throw new IllegalArgumentException("The tag for detail_dialog_game_mode is invalid. Received: " + tag);
				}
				case  3: {
					if ("layout/fragment_dialog_0".equals(tag)) {
						return new SearchDialogBinding(bindingComponent, view);
					}
					throw new IllegalArgumentException("The tag for fragment_dialog is invalid. Received: " + tag);
				}
				case  4: {
					if ("layout/fragment_game_mode_0".equals(tag)) {
						return new MatchBinding(bindingComponent, view);
					}
					throw new IllegalArgumentException("The tag for fragment_game_mode is invalid. Received: " + tag);
				}
				case  5: {
					if ("layout/fragment_list_personages_0".equals(tag)) {
						return new PersonageListBinding(bindingComponent, view);
					}
					throw new IllegalArgumentException("The tag for fragment_list_personages is invalid. Received: " + tag);
				}
				case  6: {
					if ("layout/item_for_comment_0".equals(tag)) {
						return new CommentItemBinding(bindingComponent, view);
					}
					throw new IllegalArgumentException("The tag for item_for_comment is invalid. Received: " + tag);
				}
				case  7: {
					if ("layout/item_for_counter_dossier_0".equals(tag)) {
						return new DossierItemBinding(bindingComponent, view);
					}
					throw new IllegalArgumentException("The tag for item_for_counter_dossier is invalid. Received: " + tag);
				}
				case  8: {
					if ("layout/item_for_counter_item_0".equals(tag)) {
						return new ItemBinding(bindingComponent, view);
					}
					throw new IllegalArgumentException("The tag for item_for_counter_item is invalid. Received: " + tag);
				}
				case  9: {
					if ("layout/item_for_list_personages_0".equals(tag)) {
						return new PersonageItemBinding(bindingComponent, view);
					}
					throw new IllegalArgumentException("The tag for item_for_list_personages is invalid. Received: " + tag);
				}
				case  10: {
					if ("layout/item_list_for_items_dialog_0".equals(tag)) {
						return new ItemListDialogBinding(bindingComponent, view);
					}
					throw new IllegalArgumentException("The tag for item_list_for_items_dialog is invalid. Received: " + tag);
				}
				case  11: {
					if ("layout/item_list_for_personages_dialog_0".equals(tag)) {
						return new PersonageListDialogBinding(bindingComponent, view);
					}
					throw new IllegalArgumentException("The tag for item_list_for_personages_dialog is invalid. Received: " + tag);
				}
			}
		}
		return null;
	}

	/**
	 * Multi-view variant: a null or empty array gives null, and for a known layout only the first
	 * view's tag is checked for null. No binding is built here, so every call that does not throw
	 * returns null.
	 */
	@Override
	public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent,
			View[] views, int layoutId) {
		if(views == null || views.length == 0) {
			return null;
		}
		int localizedLayoutId = layoutIds.get(layoutId);
		if(localizedLayoutId > 0) {
			final Object tag = views[0].getTag();
			if(tag == null) {
				throw new RuntimeException("view must have a tag");
			}
		}
		return null;
	}

	/**
	 * Returns 0 for a null tag or a tag not in LayoutTags, otherwise the layout resource id; for
	 * example "layout/comment_dialog_0" gives R.layout.comment_dialog.
	 */
	@Override
	public int getLayoutId(String tag) {
		if (tag == null) {
			return 0;
		}
		Integer tmpVal = LayoutTags.tagToLayoutId.get(tag);
		return tmpVal == null ? 0 : tmpVal;
	}

	/**
	 * Holder class for the reverse table; Java initializes it, and its static block fills the map,
	 * only on the first getLayoutId call that reaches it. Each key is the same tag string the
	 * matching case in getDataBinder compares against.
	 */
	private static class LayoutTags {
		static final HashMap<String, Integer> tagToLayoutId = new HashMap<String, Integer>(11);

		static {
			tagToLayoutId.put("layout/comment_dialog_0", R.layout.comment_dialog);
			tagToLayoutId.put("layout/detail_dialog_game_mode_0", R.layout.detail_dialog_game_mode);
			tagToLayoutId.put("layout/fragment_dialog_0", R.layout.fragment_dialog);
			tagToLayoutId.put("layout/fragment_game_mode_0", R.layout.fragment_game_mode);
			tagToLayoutId.put("layout/fragment_list_personages_0", R.layout.fragment_list_personages);
			tagToLayoutId.put("layout/item_for_comment_0", R.layout.item_for_comment);
			tagToLayoutId.put("layout/item_for_counter_dossier_0", R.layout.item_for_counter_dossier);
			tagToLayoutId.put("layout/item_for_counter_item_0", R.layout.item_for_counter_item);
			tagToLayoutId.put("layout/item_for_list_personages_0", R.layout.item_for_list_personages);
			tagToLayoutId.put("layout/item_list_for_items_dialog_0", R.layout.item_list_for_items_dialog);
			tagToLayoutId.put("layout/item_list_for_personages_dialog_0", R.layout.item_list_for_personages_dialog);
		}
	}
}
