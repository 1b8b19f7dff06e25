/*
 * Shows the merchant's header and the list of loyalty offers fetched from the rewards server.
 * onCreateView calls initViews, which fills the header from stored preferences, prepares the
 * RecyclerView, shows the progress bar and starts loyalityoffersApi. When the response arrives,
 * the callback applies the brand color and welcome text and fills loyalityofferlist. It then
 * attaches a CustomAdapter that shares that list. Tapping an offer card starts
 * LoyalityFormActivity with that offer's id in the "offerId" extra.
 */
package com.dalbero.fragment.store_loyality;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bluthumb.common.logs.BLog;

import com.squareup.picasso.Picasso;
import com.dalbero.R;
import com.dalbero.activity.loyality.LoyalityFormActivity;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.retrofit.UenApiClient;
import com.dalbero.model.storeloyality.Offer;
import com.dalbero.model.storeloyality.OfferLoyality;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoyalityHomeFragment extends Fragment {
    private TextView back_txt;
    View view;
    /**
     * Backing list for the adapter. It is cleared in initViews and filled only inside the response
     * callback.
     */
    private ArrayList<Offer> loyalityofferlist=new ArrayList<>();
    CustomAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    RecyclerView mRecyclerList;
    private CircleImageView pic;
    private TextView experience_rating_title,merchantNameTxt,merchantLocationTxt,WelcomeNote;
    private UenPreferences preferences;
    private static final String LOG_TAG = "LoyalityOfferList";
    RelativeLayout bgrel2,card_view_rec;
    ImageView bgrel12;
    private ProgressBar progressBar;
    private String[]arr={"Offer1","Offer2","Offer3","Offer4"};

    public LoyalityHomeFragment() {
        // Required empty public constructor
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_loyality_home, container, false);
        preferences = new UenPreferences(getActivity());
        initViews();

        return view;
    }

    private void initViews() {

        mRecyclerList = (RecyclerView) view.findViewById(R.id.recyclerView);
        // The list's own size does not change with its content, so RecyclerView can skip some
        // layout passes.
        mRecyclerList.setHasFixedSize(true);

        merchantLocationTxt = (TextView) view.findViewById(R.id.add_cust_mer_loc);
        merchantNameTxt = (TextView) view.findViewById(R.id.add_cust_mer_nm);
        progressBar=(ProgressBar) view.findViewById(R.id.progressBar);

        bgrel12=(ImageView)view.findViewById(R.id.bgrel12);
        bgrel2=(RelativeLayout)view.findViewById(R.id.bgrel2);
        card_view_rec=(RelativeLayout)view.findViewById(R.id.card_view_rec);
        WelcomeNote=(TextView)view.findViewById(R.id.welcome_note);

        pic = (CircleImageView) view.findViewById(R.id.add_cust_mer_pic);

        merchantNameTxt.setText(preferences.getUserData().getName());
        // merchantNameTxt keeps the bold style set here.
        merchantNameTxt.setTypeface(null,Typeface.BOLD);
        merchantLocationTxt.setText(preferences.getUserData().getLocality() + ", " + preferences.getUserData().getCity());
        String logo = preferences.getUserData().getLogo();
        if (logo != null && !logo.isEmpty()) {
            Picasso.get().load("https://www.rewards-host.example/images/addo/logos/" + logo).into(pic);
        }
        layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerList.setLayoutManager(layoutManager);
        mRecyclerList.setItemAnimator(new DefaultItemAnimator());
        // Held offers are dropped so a new view fetches them again and redraws.
        loyalityofferlist.clear();
        progressBar.setVisibility(View.VISIBLE);
        String url = "https://www.rewards-host.example/loyalty/offerDetails";
        loyalityoffersApi(url);
    }

    private void loyalityoffersApi(String url) {
        BLog.e(LOG_TAG, "eventsApi API - ");
        // With no connection the method returns before any request is made.
        if (!AppUtil.check_internet(getActivity(), true, false)) {
            return;
        }
        UenApiClient.create().loyalityoffersApi(url,
                preferences.getUserData().getUserId(),
                preferences.getUserData().getPassword(),
                preferences.getUserData().getBusinessId())
                .enqueue(new Callback<OfferLoyality>() {
                    @Override
                    public void onResponse(Call<OfferLoyality> call,
                                           Response<OfferLoyality> response) {
                        BLog.e(LOG_TAG, "body - " + response.body());
                        BLog.e(LOG_TAG, "url - " + call.request().url());
                        // The progress bar hides once any response arrives.
                        progressBar.setVisibility(View.GONE);
                        if (response.body() != null) {
                            String color=response.body().getBrand_color();
                            // Color.parseColor accepts strings like "#RRGGBB" or "#AARRGGBB" and a
                            // few color names, and throws IllegalArgumentException for anything
                            // else. The same brand color is applied to the three views.
                            bgrel12.setBackgroundColor(Color.parseColor(color));
                            bgrel2.setBackgroundColor(Color.parseColor(color));
                            card_view_rec.setBackgroundColor(Color.parseColor(color));
                            WelcomeNote.setText(response.body().getWelcomeMsg());
                            WelcomeNote.setTypeface(null,Typeface.BOLD_ITALIC);
                            // This second call replaces the style set just above, so the welcome
                            // note ends up bold but not italic.
                            WelcomeNote.setTypeface(null,Typeface.BOLD);
                            try {
                                // A null or empty offer list attaches no adapter, so the
                                // RecyclerView stays blank. When offers exist they are appended to
                                // the list cleared in initViews.
                                if (response.body().getOffer() != null && response.body().getOffer().size() > 0) {
                                    loyalityofferlist.addAll(response.body().getOffer());
                                    // The adapter keeps a reference to loyalityofferlist rather
                                    // than a copy, so later changes to the field show up in the
                                    // adapter.
                                    adapter = new CustomAdapter(getActivity(), loyalityofferlist);
                                    mRecyclerList.setAdapter(adapter);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }

                    @Override
                    public void onFailure(Call<OfferLoyality> call, Throwable t) {
                        t.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                        BLog.e(LOG_TAG, "failure - " + call.request().url());
                    }
                });
    }

    private void addQuesView(List<Offer> eventlist) {
    }

    /**
     * Binds each Offer to a loyality_adapter row. Its Activity reference is used to launch the
     * form when a card is tapped.
     */
    private static class CustomAdapter extends RecyclerView.Adapter<CustomAdapter.MyViewHolder> {
        ArrayList<Offer> arrlist;
        Activity activity;
         public CustomAdapter(Activity activity, ArrayList<Offer> arrlist) {
            this.arrlist = arrlist;
            this.activity = activity;

        }
        /**
         * Caches the offer title, the description and the clickable card of one row.
         */
        public static class MyViewHolder extends RecyclerView.ViewHolder {
            TextView textViewoffer;
            CardView clickLay;
            TextView offer_description;
            public MyViewHolder(View v) {
                super(v);
                textViewoffer = (TextView) v.findViewById(R.id.offer);
                offer_description = (TextView) v.findViewById(R.id.offerDEsc);
                clickLay = (CardView) v.findViewById(R.id.layout_clickable);
            }
        }

        @Override
        public CustomAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.loyality_adapter, parent, false);
            MyViewHolder vh = new MyViewHolder(view);
            return vh;
        }

        /**
         * Sets the row's styles and text on every bind because holders are recycled. The second
         * setTypeface call overrides the first, so the title shows bold only.
         */
        @Override
        public void onBindViewHolder(final CustomAdapter.MyViewHolder holder, final int position) {
            TextView textViewoffer = holder.textViewoffer;
            CardView clickLay = holder.clickLay;
            TextView offer_description=holder.offer_description;
            textViewoffer.setTypeface(null,Typeface.BOLD_ITALIC);
            textViewoffer.setTypeface(null,Typeface.BOLD);
            offer_description.setTypeface(null,Typeface.ITALIC);
            textViewoffer.setText(arrlist.get(position).getOfferName());
            offer_description.setText(arrlist.get(position).getDescription());
            clickLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position captured when this row was bound to pick the offer whose
                    // id is passed on as the "offerId" extra.
                    String offerid = arrlist.get(position).getofferId();
                    Intent intent = new Intent(activity,LoyalityFormActivity.class);
                    intent.putExtra("offerId",offerid);
                    activity.startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Reads the shared list size, so the row count always matches loyalityofferlist.
            return arrlist.size();
        }
    }
}
