/*
 * Renders each DashboadModel either as a colored list row or as a single-slice pie chart card, and
 * the dashboard-list preference picks which. onCreateViewHolder and onBindViewHolder each read
 * that preference, and the holder built in one is cast to the matching type in the other, so the
 * preference must hold the same value when a holder is created and when it is bound. In chart
 * mode, bind runs initPieChart for styling, then setPieChartData to load one slice and the center
 * text, then animPieChart to start the animation and style the labels and center text.
 */
package com.dalbero.adapter.dashboard;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.MPPointF;
import com.dalbero.R;
import com.dalbero.fragment.dashboard.DashboardFragment;
import com.dalbero.helper.UenPreferences;
import com.dalbero.model.dashboard.DashboadModel;
import com.dalbero.viewholder.dashboard.DashboardListViewHolder;
import com.dalbero.viewholder.dashboard.DashboardViewHolder;

import java.util.ArrayList;
import java.util.List;

public class DashboardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String LOG_TAG = DashboardAdapter.class.getSimpleName();

    private List<DashboadModel> itemList = new ArrayList<>();
    Activity activity;
    private DashboardFragment fragment;
    private UenPreferences preferences;

    public DashboardAdapter(Activity activity, List<DashboadModel> itemList, DashboardFragment fragment) {
        this.itemList = itemList;
        this.activity = activity;
        this.fragment = fragment;
        // Preferences are read on every create and bind, not cached, so each call sees the current
        // dashboard-list setting.
        preferences = new UenPreferences(activity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder;


        // There is no getItemViewType override, so every holder shares view type 0 and
        // RecyclerView may reuse any holder at any position; only the preference decides the
        // layout.
        if(preferences.isDashboardList()) {
            View Itemlayoutview = layoutInflater.inflate(R.layout.dashboard_item_list_layout, parent, false);
            viewHolder = new DashboardListViewHolder(Itemlayoutview,activity);
        }else{
            View Itemlayoutview = layoutInflater.inflate(R.layout.dashboard_item_layout, parent, false);
            viewHolder = new DashboardViewHolder(Itemlayoutview,activity);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(preferences.isDashboardList()) {
            final DashboardListViewHolder dashboardHolder = (DashboardListViewHolder) holder;

            // In list mode the value is shown as plain text without parsing, so a non-numeric
            // value fails only on the chart path.
            dashboardHolder.checkin_title_txt.setText(itemList.get(position).getKey());
            dashboardHolder.checkin_value_txt.setText(itemList.get(position).getValue());

            // Positions 0 to 3 take their own MATERIAL_COLORS entry and position 4 onward falls
            // back to app_color, e.g. position 2 uses MATERIAL_COLORS[2] and position 7 uses
            // app_color.
            if(position > 3){
                dashboardHolder.card_ll.setBackgroundColor(activity.getResources().getColor(R.color.app_color));
            }else{
                dashboardHolder.card_ll.setBackgroundColor(ColorTemplate.MATERIAL_COLORS[position]);
            }

        } else {
            final DashboardViewHolder dashboardHolder = (DashboardViewHolder) holder;

            dashboardHolder.titleTxt.setText(itemList.get(position).getKey());

            // On the chart path the value string must parse as a float, because Float.parseFloat
            // in setPieChartData throws on null or non-numeric text.
            initPieChart(dashboardHolder.pieChart, itemList.get(position).getValue());
            // setting the item's value to a Pie Chart
            setPieChartData(1, itemList.get(position).getValue(), dashboardHolder.pieChart, position);
            animPieChart(dashboardHolder.pieChart, itemList.get(position).getValue());
        }

    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    /**
     * Setup Pie Chart with assigned attributes
     */
    private void initPieChart(PieChart pieChart, String subAmount){

        // enable or disable user interface functionalites
        pieChart.invalidate();
        // Slices show raw values rather than percentages.
        pieChart.setUsePercentValues(false);
        pieChart.setExtraOffsets(5, 10, 5, 5);
        pieChart.setDragDecelerationFrictionCoef(0.95f);
        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleColor(Color.WHITE);
        pieChart.setDescription(null);
        pieChart.setTransparentCircleColor(Color.WHITE);
        pieChart.setTransparentCircleAlpha(110);

        // Both radii are percentages of the chart radius, so the translucent ring is the band
        // between 58% and 61%.
        pieChart.setHoleRadius(58f);
        pieChart.setTransparentCircleRadius(61f);
        pieChart.setDrawCenterText(true);
        pieChart.setRotationAngle(0);
        pieChart.setRotationEnabled(true);
        pieChart.setHighlightPerTapEnabled(true);

    }

    /**
     * Setup pie chart with assigned data
     * @param count number of slices to draw
     */
    private void setPieChartData(int count, String subAmount, PieChart pieChart, int postion) {

        // For example, "0" becomes a slice of value 1 so the ring still renders, while the center
        // text set below still reads "0".
        float subPercentage = Float.parseFloat(subAmount);
        // a zero value would leave the chart without any visible slice
        if(subPercentage == 0) {
            subPercentage = 1f;
        }

        ArrayList<PieEntry> entries2 = new ArrayList<>();
        // With count 1, the single slice fills the whole ring, so the chart shows a color rather
        // than a proportion.
        for (int i = 0; i < count; i++) {
            entries2.add(new PieEntry(subPercentage, "", null));
        }

        PieDataSet dataSet = new PieDataSet(entries2, "");

        dataSet.setDrawIcons(false);

        dataSet.setSliceSpace(3f);
        dataSet.setIconsOffset(new MPPointF(0, 40));
        dataSet.setSelectionShift(5f);

        ArrayList<Integer> colors = new ArrayList<Integer>();

        // The same 0 to 3 rule as list mode applies: positions 0 to 3 pick their own color and
        // later positions reuse MATERIAL_COLORS[0]; a lone slice takes the first color in this
        // list.
        if(postion <= 3) {
            colors.add(ColorTemplate.MATERIAL_COLORS[postion]);
        }else{
            colors.add(ColorTemplate.MATERIAL_COLORS[0]);
        }

        colors.add(ColorTemplate.getHoloBlue());


        dataSet.setColors(colors);

        PieData data = new PieData(dataSet);
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.WHITE);
        pieChart.setData(data);

        // undo all highlights
        pieChart.highlightValues(null);

        // loading chart
        pieChart.invalidate();

        // The center text is the original string, not the adjusted float, so a zero value still
        // reads "0".
        pieChart.setCenterText(subAmount);

    }

    /**
     * to animate pie chart
     */
    private void animPieChart(PieChart pieChart, String subAmount){
        // Slices animate in over 1400 ms on every bind, so scrolling back to a card replays the
        // animation.
        pieChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);
        Legend l = pieChart.getLegend();
        l.setEnabled(false);

        pieChart.setEntryLabelColor(Color.WHITE);
        // Entry labels are off and every entry was created with an empty label, so only the center
        // text shows the value.
        pieChart.setDrawEntryLabels(false);
        pieChart.setEntryLabelTextSize(0);
        pieChart.setCenterTextSize(16);
        pieChart.setCenterTextColor(Color.BLACK);

    }


    }
