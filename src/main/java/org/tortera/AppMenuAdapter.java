package org.tortera;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

/**
 * Expandable menu adapter. Groups are listDataHeader items, and each group's children are looked
 * up in listDataChild by its header. headerView ("Arrow", "removeArrow" or other) and screenType
 * ("PRODUCT", "WEB" or other) choose the styling.
 */
public class AppMenuAdapter extends BaseExpandableListAdapter{
	private final Context context;
	private final List<MenuModel> listDataHeader;
	private final HashMap<MenuModel, List<MenuModel>> listDataChild;
	private final String headerView;
	private final String screenType;

	// constructor
	public AppMenuAdapter(Context context,List<MenuModel> listDataHeader,HashMap<MenuModel, List<MenuModel>> listChildData, String headerView, String screenType) {
		this.context = context;
		this.listDataHeader = listDataHeader;
		this.listDataChild = listChildData;
		this.headerView = headerView;
		this.screenType = screenType;
	}

	@Override
	public MenuModel getChild(int groupPosition, int childPosition) {
		// Throws if the header has no child list. getChildrenCount reports 0 in that case, so the
		// list does not ask for such children.
		return this.listDataChild.get(this.listDataHeader.get(groupPosition)).get(childPosition);
	}
	
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are just positions, which matches hasStableIds returning false.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		String childText = getChild(groupPosition, childPosition).menuName;

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Layouts, ids, colors and dimens are resolved by name at run time. Each name must
			// exist in the app package, because a missing name resolves to 0 and the lookup fails.
			convertView = inflater.inflate(context.getResources().getIdentifier("ffdn0606t01", "layout", context.getPackageName()), null);
		}

		// here editing label
		TextView txtListChild = convertView.findViewById(context.getResources().getIdentifier("lblListItem", "id", context.getPackageName()));

		// here changing text size
		txtListChild.setTextSize(TypedValue.COMPLEX_UNIT_PT, 7);

		// A recycled convertView keeps whatever this method does not set again, so a style applied
		// in one branch stays when the view is rebound in another.
		if(headerView.equals("Arrow") || headerView.equals("removeArrow")) {
			// here changing product item
			if(screenType.equals("PRODUCT")) {
				// here changing product edit background color
				convertView.setBackgroundColor(parent.getResources().getColor(context.getResources().getIdentifier("menuBackgound", "color", context.getPackageName())));
				// dp to pixels, truncated by the cast. At density 2.0, 1dp gives 2px and 7dp gives
				// 14px.
				int pixelBottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, parent.getResources().getDisplayMetrics());
				int pixelSite = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, parent.getResources().getDisplayMetrics());
				// margin function
				AppSupport.setMargin(txtListChild, pixelSite, pixelSite, 0, pixelBottom);
				// here making padding to item part
				int p = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, parent.getResources().getDisplayMetrics());
				// here putting padding
				txtListChild.setPadding(p, 0, p, 0);
				 // here changing text background color
				txtListChild.setBackgroundColor(parent.getResources().getColor(context.getResources().getIdentifier("buttonText", "color", context.getPackageName())));
				// here changing text color
				txtListChild.setTextColor(Color.parseColor("#003399"));
			}else if(screenType.equals("WEB")) {
				// WEB children get 12dp side padding and a grey text color, but no margins or
				// background.
				int p = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, parent.getResources().getDisplayMetrics());
				// here putting padding
				txtListChild.setPadding(p, 0, p, 0);
				// here changing text color
				txtListChild.setTextColor(Color.parseColor("#606062"));
			}else {
				// here making padding to item part
				int p = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, parent.getResources().getDisplayMetrics());
				// here putting padding
				txtListChild.setPadding(p, 0, p, 0);
			}
		}
		// here setting item text
		txtListChild.setText(childText);
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A header with no entry in listDataChild counts as having no children.
		if(this.listDataChild.get(this.listDataHeader.get(groupPosition)) == null) {
			return 0;
		}else {
			return this.listDataChild.get(this.listDataHeader.get(groupPosition)).size();
		}
	}

	@Override
	public MenuModel getGroup(int groupPosition) {
		return this.listDataHeader.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return this.listDataHeader.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,ViewGroup parent) {
		String headerTitle = getGroup(groupPosition).menuName;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(context.getResources().getIdentifier("ffdn0605t01", "layout", context.getPackageName()), null);
		}

		// here editing label
		TextView lblListHeader = convertView.findViewById(context.getResources().getIdentifier("lblListHeader", "id", context.getPackageName()));

		// here changing header title
		if(headerView.equals("Arrow")  || headerView.equals("removeArrow")) {
			// Header text is 7pt bold only in the Arrow and removeArrow modes.
			lblListHeader.setTextSize(TypedValue.COMPLEX_UNIT_PT, 7);
			lblListHeader.setTypeface(null, Typeface.BOLD);

			// here changing product header title
			if(screenType.equals("PRODUCT")) {
				// here changing product edit background color
				convertView.setBackgroundColor(parent.getResources().getColor(context.getResources().getIdentifier("menuBackgound", "color", context.getPackageName())));
				// here changing text color
				lblListHeader.setTextColor(Color.parseColor("#ffffff"));
				// here making header background
				lblListHeader.setBackgroundResource(context.getResources().getIdentifier("jmotitle", "drawable", context.getPackageName()));
				int pixelTop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, parent.getResources().getDisplayMetrics());
				int pixelSite = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, parent.getResources().getDisplayMetrics());
				// margin function
				AppSupport.setMargin(lblListHeader, pixelSite, pixelSite, pixelTop, 0);
				// here setting header height
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lblListHeader.getLayoutParams();
				// This cast requires the label's layout params to be LinearLayout.LayoutParams, so
				// the header layout must hold the label in a LinearLayout.
				params.height = parent.getResources().getDimensionPixelSize(context.getResources().getIdentifier("expandheader_height", "dimen", context.getPackageName()));
				// here setting header param
				lblListHeader.setLayoutParams(params);
				// here making padding to header part
				int p;
				// "Arrow" gets 23dp side padding and "removeArrow" 5dp.
				if(headerView.equals("Arrow")) {
					p = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 23, parent.getResources().getDisplayMetrics());
				}else {
					p = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, parent.getResources().getDisplayMetrics());
				}
				
				// here putting padding
				lblListHeader.setPadding(p, 0, p, 0);

			}else if(screenType.equals("WEB")) {
				// here setting header height
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lblListHeader.getLayoutParams();
				params.height = parent.getResources().getDimensionPixelSize(context.getResources().getIdentifier("web_expandheader_height", "dimen", context.getPackageName()));
				// here setting header param
				lblListHeader.setLayoutParams(params);
				// here changing text color
				lblListHeader.setTextColor(Color.parseColor("#606062"));
				// here making padding to header part
				int p;
				if(headerView.equals("Arrow")) {
					// In WEB mode the padding is 30dp for "Arrow" and 12dp otherwise.
					p = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, parent.getResources().getDisplayMetrics());
				}else {
					p = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, parent.getResources().getDisplayMetrics());
				}
				// here putting padding
				lblListHeader.setPadding(p, 0, p, 0);
			}else {
				// here making padding to header part
				int p;
				if(headerView.equals("Arrow")) {
					p = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 23, parent.getResources().getDisplayMetrics());
				}else {
					p = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, parent.getResources().getDisplayMetrics());
				}
				// here putting padding
				lblListHeader.setPadding(p, 0, p, 0);
			}
		}else {
			// Outside the arrow modes, headers are 7pt and keep whatever typeface the view already
			// has.
			lblListHeader.setTextSize(TypedValue.COMPLEX_UNIT_PT, 7);

			// here changing product header title
			if(screenType.equals("PRODUCT")) {
				// here changing text color
				lblListHeader.setTextColor(Color.parseColor("#003399"));
				// here changing text background color
				lblListHeader.setBackgroundColor(Color.parseColor("#ffffff"));
				// here changing product edit layout background color
				convertView.setBackgroundColor(parent.getResources().getColor(context.getResources().getIdentifier("menuBackgound", "color", context.getPackageName())));
				// here making margin
				int pixelBottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, parent.getResources().getDisplayMetrics());
				int pixelSite = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, parent.getResources().getDisplayMetrics());
				// margin function
				AppSupport.setMargin(lblListHeader, pixelSite, pixelSite, 0, pixelBottom);
				// here making padding to header part
				int p2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, parent.getResources().getDisplayMetrics());
				// here putting padding
				lblListHeader.setPadding(p2, 0, p2, 0);
			}else {
				// here making padding to header part
				int p = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, parent.getResources().getDisplayMetrics());
				// here putting padding
				lblListHeader.setPadding(p, 0, p, 0);
			}
		}
		// here setting header title
		lblListHeader.setText(headerTitle);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions, so they change whenever the lists change.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
