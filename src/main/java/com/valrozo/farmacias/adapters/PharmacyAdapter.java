/*
 * Provides a RecyclerView adapter over a mixed list of Separador, Farmacia and LongRange objects,
 * mapped to view types 0, 1 and 2; both holder creation and binding use that mapping. Subclasses
 * supply requestData and sortItems. The constructor registers the adapter as a PositionManager
 * listener, so each position event runs request, sort and refresh in that order. An EmptyView can
 * stand in for the list, and setEmptyView always clears the items first. The adapter also holds
 * cache state (cacheService, cacheKey, cachedTimestamp) that subclasses use to recognise data that
 * is already displayed.
 */
package com.valrozo.farmacias.adapters;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.empty.CanBeEmpty;
import app.ui.empty.EventHandler;

import com.valrozo.farmacias.R;
import com.valrozo.farmacias.application.App;
import com.valrozo.farmacias.models.EmptyView;
import com.valrozo.farmacias.models.Farmacia;
import com.valrozo.farmacias.models.LongRange;
import com.valrozo.farmacias.models.Separador;
import com.valrozo.farmacias.service.PositionManager;
import com.valrozo.farmacias.service.ResultCache;

import java.util.Date;
import java.util.EventObject;
import java.util.Vector;

import org.json.JSONObject;

public abstract class PharmacyAdapter extends RecyclerView.Adapter<PharmacyAdapter.BaseHolder> implements EventHandler, CanBeEmpty {
     /**
      * clearItems does not reset this, so a stored view stays set after items are added later;
      * isEmpty still reports false while items exist.
      */
     private EmptyView emptyView = null;
    /**
     * The display order; a position's index is also its item id.
     */
    Vector<Object> items;
    View.OnClickListener clickListener;
    /**
     * The last JSON object parsed, assigned by subclasses.
     */
    JSONObject response;
    public ResultCache cacheService = ResultCache.getInstance();
    /**
     * Starts as an empty key and is replaced by the key returned when a subclass stores a
     * response.
     */
    public String cacheKey = "";
    /**
     * Expiry of the data on screen; null means nothing from a cache entry is currently shown.
     */
    public Long cachedTimestamp;

    public PharmacyAdapter(View.OnClickListener onClickListener, Context context) {
        clickListener = onClickListener;
        items = new Vector<>();

        // Makes onEvent run on position updates for the adapter's whole lifetime.
        PositionManager.getInstance().addListener(this);
    }

    public void setEmptyView(EmptyView view) {
        // Clearing first makes isEmpty true, so the empty view is what the list shows.
        clearItems();
        this.emptyView = view;
        refreshList();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // View types: 0 = separator, 1 = pharmacy, 2 = validity range
    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);

        if(item instanceof Separador) {
            return 0;
        } else if(item instanceof Farmacia) {
            return 1;
        } else if(item instanceof LongRange) {
            return 2;
        }

        // Any other item class falls back to 0, the separator type.
        return 0;
    }

    public void clearItems(){
        items.removeAllElements();
        // Resetting the timestamp here makes the next cache hit be re-parsed instead of being
        // treated as already shown.
        cachedTimestamp = null;
    }

    public void refreshList(){
        notifyDataSetChanged();
    }

    public abstract void requestData();
    public abstract void sortItems();

    /**
     * The inflated root is used as the TextView itself, so lista_validade's root must be a
     * TextView for the cast to hold.
     */
    public ValidityHolder createValidityHolder(ViewGroup parent){
        LayoutInflater layoutInflater = App.getInflater();
        View validityView = layoutInflater.inflate(R.layout.lista_validade, parent, false);
        ValidityHolder validityHolder = new ValidityHolder(validityView);

        validityHolder.validityText = (TextView) validityView;

        return validityHolder;
    }

    @Override
    public EmptyView getEmptyView() {
        return this.emptyView;
    }

    @Override
    public boolean isEmpty() {
        // True only when there are no items and an empty view has been set.
        return items.size() == 0 && this.emptyView != null;
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        BaseHolder holder = null;

        // getItemViewType returns only 0, 1 or 2, so these cases cover every type it produces.
        switch(i){
            case 0:
                holder = createSeparatorHolder(viewGroup);
                break;
            case 1:
                holder = createPharmacyHolder(viewGroup);
                break;
            case 2:
                holder = createValidityHolder(viewGroup);
                break;
        }

        return holder;
    }

    @Override
    public void onEvent(EventObject e) {
        // sortItems sorts whatever items hold when it runs, and refreshList then notifies the list
        // once.
        requestData();
        sortItems();
        refreshList();
    }

    public SeparatorHolder createSeparatorHolder(ViewGroup parent){
        LayoutInflater layoutInflater = App.getInflater();
        View separatorView = layoutInflater.inflate(R.layout.lista_separador, parent, false);
        SeparatorHolder separatorHolder = new SeparatorHolder(separatorView);

        separatorHolder.titleText = (TextView) separatorView.findViewById(R.id.separadorTitulo);
        separatorHolder.subtitleText = (TextView) separatorView.findViewById(R.id.separadorSubtitulo);

        return separatorHolder;
    }

    @Override
    public long getItemId(int i) {
        // The position is used as the id, so an item's id changes when the list is reordered.
        return i;
    }

    @Override
    public void onBindViewHolder(BaseHolder baseHolder, int i) {
        // Dispatches with the same class-to-type mapping, casting both the item and the holder to
        // the matching types.
        Object item = items.elementAt(i);

        switch(this.getItemViewType(i)) {
            case 0:
                bindSeparator((Separador)item, baseHolder);
                break;
            case 1:
                bindPharmacy((Farmacia) item, baseHolder);
                break;
            case 2:
                bindValidity((LongRange) item, baseHolder);
                break;
        }

    }

    /**
     * Looks up every child view once here, so binding only sets values on the cached references.
     */
    public BaseHolder createPharmacyHolder(ViewGroup parent){
        LayoutInflater layoutInflater = App.getInflater();

        View pharmacyView = layoutInflater.inflate(R.layout.lista_farmacia, parent, false);
        PharmacyHolder holder = new PharmacyHolder(pharmacyView);
        holder.titleText = (TextView) pharmacyView.findViewById(R.id.farmaciaListaTitulo);
        holder.addressText = (TextView) pharmacyView.findViewById(R.id.farmaciaListaMorada);
        holder.scheduleText = (TextView) pharmacyView.findViewById(R.id.farmaciaListaHorarioAlargado);
        holder.distanceText = (TextView) pharmacyView.findViewById(R.id.farmaciaListaDistancia);
        holder.distanceUnitText = (TextView) pharmacyView.findViewById(R.id.farmaciaListaDistanciaUnidade);
        holder.distanceHolder = pharmacyView.findViewById(R.id.farmaciaListaDistanciaHolder);
        holder.bulletImage = (ImageView)pharmacyView.findViewById(R.id.farmaciaListaBullet);
        holder.rootView = pharmacyView;

        return holder;
    }

    /**
     * Holders are recycled, so each bind sets every visibility explicitly. The schedule line is
     * hidden first and shown again only for featured pharmacies with an HA separator. The bullet
     * uses INVISIBLE rather than GONE, so it still takes up space.
     */
    public void bindPharmacy(Farmacia farmacia, BaseHolder baseHolder) {
        PharmacyHolder pHolder = (PharmacyHolder) baseHolder;

        pHolder.scheduleText.setVisibility(View.GONE);

        if(farmacia.isFeatured()) {
            pHolder.bulletImage.setVisibility(View.VISIBLE);
            pHolder.bulletImage.setImageResource(R.drawable.ic_farmacia_destaque);

            if (farmacia.hasHaSeparator()) {
                pHolder.scheduleText.setText(farmacia.getOpeningHours());
                pHolder.scheduleText.setVisibility(View.VISIBLE);
            }
        } else {
            pHolder.bulletImage.setVisibility(View.INVISIBLE);
        }

        // Distance shows only when both the current position and the pharmacy's coordinates exist.
        // formatDistance returns a pair of number text and unit text.
        if(PositionManager.hasLocation() && farmacia.hasCoordinates()) {
            pHolder.distanceHolder.setVisibility(View.VISIBLE);

            androidx.core.util.Pair distance = PositionManager.formatDistance(farmacia.getLatitude(), farmacia.getLongitude());
            pHolder.distanceText.setText((CharSequence) distance.first);
            pHolder.distanceUnitText.setText((CharSequence) distance.second);
        } else {
            pHolder.distanceHolder.setVisibility(View.GONE);
        }


        pHolder.titleText.setText(farmacia.getName());
        pHolder.addressText.setText(farmacia.getAddress());

        // The tag lets the single shared click listener find which Farmacia was tapped.
        pHolder.rootView.setTag(farmacia);
        pHolder.rootView.setOnClickListener(this.clickListener);
    }

    public void bindSeparator(Separador separador, BaseHolder baseHolder){
        SeparatorHolder sHolder = (SeparatorHolder) baseHolder;

        sHolder.titleText.setText(separador.getTitle());
        sHolder.subtitleText.setText(separador.getSubtitle());
    }

    /**
     * The min and max are seconds and are multiplied by 1000 for Date's milliseconds; for example,
     * 1500 becomes 1,500,000 ms. The text reads "<from> date time <to> date time" in the device's
     * date and time formats.
     */
    public void bindValidity(LongRange validity, BaseHolder baseHolder) {
        ValidityHolder validityHolder = (ValidityHolder)baseHolder;

        Date validFrom = new Date(validity.getMin() * 1000L);
        Date validTo = new Date(validity.getMax() * 1000L);

        StringBuffer sb = new StringBuffer();
        sb.append(App.getTextById(R.string.informacao_validade_de)).append(" ")
                .append(DateFormat.getDateFormat(App.getAppContext()).format(validFrom) + " " + DateFormat.getTimeFormat(App.getAppContext()).format(validFrom))
                .append(" ")
                .append(App.getTextById(R.string.a))
                .append(" ")
                .append(DateFormat.getDateFormat(App.getAppContext()).format(validTo) + " " + DateFormat.getTimeFormat(App.getAppContext()).format(validTo));

        validityHolder.validityText.setText(sb);
    }

    /**
     * A common supertype so one adapter can create and bind all three row kinds.
     */
    public static class BaseHolder extends RecyclerView.ViewHolder {
        public BaseHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Its fields are filled by createPharmacyHolder and read in bindPharmacy and in subclass
     * overrides.
     */
    public static class PharmacyHolder extends BaseHolder {
        View rootView;
        TextView titleText;
        TextView addressText;
        TextView scheduleText;
        TextView distanceText;
        TextView distanceUnitText;
        View distanceHolder;
        ImageView bulletImage;

        public PharmacyHolder(View itemView) {
            super(itemView);
        }
    }

    public static class SeparatorHolder extends BaseHolder {
        public TextView titleText;
        public TextView subtitleText;

        public SeparatorHolder(View itemView) {
            super(itemView);
        }
    }

    public static class ValidityHolder extends BaseHolder {
        public TextView validityText;
        public ValidityHolder(View itemView) {
            super(itemView);
        }
    }
}
