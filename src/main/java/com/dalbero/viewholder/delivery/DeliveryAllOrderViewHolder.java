/*
 * Caches the child views of one delivery order row so an adapter can fill them without repeated
 * findViewById calls as RecyclerView recycles rows. The constructor does every lookup once against
 * the inflated row. Public getters then hand the references out, since the fields themselves are
 * private or package-private. Two setters, for del_ll and active_order_status_txt, can swap in a
 * different view; after that the getter returns the replacement, not the view from the layout.
 * Every lookup expects the row layout to hold that id with a matching view type.
 */
package com.dalbero.viewholder.delivery;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalbero.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class DeliveryAllOrderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    Activity activity;
    private LinearLayout view_pod_cardview;
    /**
     * Several fields are named differently from the ids they are bound to; the constructor shows
     * the mapping.
     */
    TextView  mPhoneNo, mAddress, mName, mPaymntMode,order_detail_txt,order_id_del;
    LinearLayout del_ll,mClickLay,order_picked_lay,mlinearlay_call,mShow_detail_lay,del_card,action_ll;
    LinearLayout order_timeline_ll,del_direction_ll,pick_direction_ll,btm_ll,time_elapse_ll;
    TextView order_picked,task_id,order_status_txt,order_busi_name,active_order_status_txt,order_busi_address,price_txt,time_elapse_txt;
    private CircleImageView order_busi_logo;

    public LinearLayout getDel_ll() {
        return del_ll;
    }

    /**
     * Replaces the cached reference only; the view in the row layout is not changed or removed.
     */
    public void setDel_ll(LinearLayout del_ll) {
        this.del_ll = del_ll;
    }

    public DeliveryAllOrderViewHolder(View itemView, Activity activity) {
        super(itemView);
        // Routes taps on the whole row view to this holder's onClick.
        itemView.setOnClickListener(this);
        this.activity = activity;
        // findViewById returns null if the row layout lacks an id. The generic form throws
        // ClassCastException at assignment if the view under that id is of another type, so layout
        // and field types must agree.
        view_pod_cardview=itemView.findViewById(R.id.view_pod_cardview);
        active_order_status_txt=(TextView) itemView.findViewById(R.id.active_order_status_txt);
        order_timeline_ll=itemView.findViewById(R.id.order_timeline_ll);
        del_direction_ll=itemView.findViewById(R.id.del_direction_ll);
        pick_direction_ll=itemView.findViewById(R.id.pick_direction_ll);
        task_id=itemView.findViewById(R.id.task_id);
        order_detail_txt=itemView.findViewById(R.id.order_detail_txt);
        btm_ll=itemView.findViewById(R.id.btm_ll);
        price_txt=itemView.findViewById(R.id.price_txt);
        order_busi_logo=itemView.findViewById(R.id.order_busi_logo);
        order_busi_name=itemView.findViewById(R.id.order_busi_name);
        order_busi_address=itemView.findViewById(R.id.order_busi_address);
        order_status_txt=itemView.findViewById(R.id.order_status_txt);
        time_elapse_ll=itemView.findViewById(R.id.time_elapse_ll);
        time_elapse_txt=itemView.findViewById(R.id.time_elapse_txt);
        order_id_del=itemView.findViewById(R.id.order_id_del);
        // From here the m-prefixed fields take ids with other names: mAddress del_address, mName
        // cust_name_del, mPaymntMode paymnt_mode, mPhoneNo phone_no_del, mClickLay linear_click,
        // mlinearlay_call linearlay_call, mShow_detail_lay show_detail_lay.
        this.mAddress = (TextView) itemView.findViewById(R.id.del_address);
        this.mName = (TextView) itemView.findViewById(R.id.cust_name_del);
        this.mPaymntMode = (TextView) itemView.findViewById(R.id.paymnt_mode);
        this.mPhoneNo = (TextView) itemView.findViewById(R.id.phone_no_del);
        this.order_picked = (TextView) itemView.findViewById(R.id.order_picked);
        this.mClickLay = (LinearLayout) itemView.findViewById(R.id.linear_click);
        this.del_ll = (LinearLayout) itemView.findViewById(R.id.del_ll);
        this.order_picked_lay = (LinearLayout) itemView.findViewById(R.id.order_picked_lay);
        this.mlinearlay_call = (LinearLayout) itemView.findViewById(R.id.linearlay_call);
        this.mShow_detail_lay = (LinearLayout) itemView.findViewById(R.id.show_detail_lay);
        this.del_card = (LinearLayout) itemView.findViewById(R.id.del_card);
        action_ll = (LinearLayout)itemView.findViewById(R.id.action_ll);

    }
    /**
     * view_pod_cardview is held as a LinearLayout, so the view under that id must be a
     * LinearLayout or a subclass of it.
     */
    public LinearLayout getView_pod_cardview() {
        return view_pod_cardview;
    }
    public LinearLayout getOrder_timeline_ll() { return order_timeline_ll; }
    public LinearLayout getDel_direction_ll() { return del_direction_ll;}
    public LinearLayout getPick_direction_ll() { return pick_direction_ll; }

    public TextView getTask_id() { return task_id; }

    public TextView getOrder_detail_txt() { return order_detail_txt; }

    public LinearLayout getBtm_ll() { return btm_ll; }

    public TextView getTime_elapse_txt() { return time_elapse_txt; }

    public TextView getOrder_status_txt() { return order_status_txt; }

    public TextView getOrder_busi_name() { return order_busi_name; }

    public TextView getOrder_busi_address() { return order_busi_address; }

    public TextView getPrice_txt() { return price_txt; }

    public LinearLayout getTime_elapse_ll() { return time_elapse_ll; }

    public CircleImageView getOrder_busi_logo() { return order_busi_logo; }

    public TextView getOrder_id_del() { return order_id_del; }

    public LinearLayout getAction_ll() {
        return action_ll;
    }

    public TextView getmAddress() {
        return mAddress;
    }

    public TextView getmPaymntMode() {
        return mPaymntMode;
    }

    public TextView getmPhoneNo() {
        return mPhoneNo;
    }

    public TextView getmName() {
        return mName;
    }

    public TextView getOrder_picked() {
        return order_picked;
    }

    public LinearLayout getmClickLay() {
        return mClickLay;
    }

    public LinearLayout getOrder_picked_lay() {
        return order_picked_lay;
    }
    public LinearLayout getMlinearlay_call() { return mlinearlay_call; }

    public LinearLayout getmShow_detail_lay() { return mShow_detail_lay; }

    public LinearLayout getDel_card() {
        return del_card;
    }

    public TextView getActive_order_status_txt() {
        return active_order_status_txt;
    }

    /**
     * Like setDel_ll, this only repoints the field; later getActive_order_status_txt calls return
     * the new view.
     */
    public void setActive_order_status_txt(TextView active_order_status_txt) {
        this.active_order_status_txt = active_order_status_txt;
    }

    /**
     * Setting the listener in the constructor makes the row view clickable, so taps reach this
     * method.
     */
    @Override
    public void onClick(View view) {
    }
}
