/*
 * Shows districts as expandable parent rows, with their municipalities as child rows, on top of
 * the base b.a.a.b_2. loadDistritos wraps each District in a DistritoParent that carries an
 * expanded flag. The constructor keeps that same list, so the two position methods can update the
 * flag by index. Parent rows inflate lista_distrito_parent and child rows inflate
 * lista_concelho_child, and each holder binds its own model.
 */
package com.valrozo.farmacias.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valrozo.farmacias.R;
import com.valrozo.farmacias.models.District;
import com.valrozo.farmacias.models.Municipality;

import app.ui.main.holders.DistritoChildViewHolder;
import app.ui.main.holders.DistritoParentViewHolder;

import java.util.ArrayList;
import java.util.List;

public class DistritoExpandableAdapter extends b.a.a.b_2<DistritoExpandableAdapter.DistritoParent, Municipality, DistritoParentViewHolder, DistritoChildViewHolder>
										implements b.a.a.b_2.b_3 {

	private LayoutInflater inflater;
	private List<DistritoParent> distritos;
	/**
	 * This is read only in c, when a child view is created, so child views made before
	 * setChildClickListener is called keep no listener.
	 */
	private View.OnClickListener childClickListener = null;
	
	public DistritoExpandableAdapter(Context context, List<DistritoExpandableAdapter.DistritoParent> distritos) {
		super(distritos);
		
		this.distritos = distritos;
		this.inflater = LayoutInflater.from(context);
		
		a(this);
	}

	/**
	 * Wraps one District: a returns that district's municipalities on each call, and b returns
	 * false for every parent.
	 */
	public static class DistritoParent implements b.a.a.d.b_2<Municipality> {
		
		public DistritoParent(District district) {
			this.district = district;
			this.expanded = false;
		}

		public boolean expanded;
		public District district;

		@Override
		public List<Municipality> a() {
			return district.getMunicipalities();
		}

		@Override
		public boolean b() {
			return false;
		}
	}
	
	/**
	 * Keeps the order that District.loadDistricts gives; when that returns null, the result is an
	 * empty list, never null.
	 */
	public static List<DistritoParent> loadDistritos(Context context) {
		List<District> districts = District.loadDistricts(context);
		List<DistritoParent> res = new ArrayList<>();
		
		if (districts == null)
			return res;
		
		for (District district : districts) {
			DistritoParent parent = new DistritoParent(district);
			res.add(parent);
		}
		return res;
	}
	/**
	 * a clears and b sets the expanded flag of the parent at that index in the list passed to the
	 * constructor, then both pass the index to e. The index must be within that list, or get
	 * throws IndexOutOfBoundsException.
	 */
	@Override
	public void a(int parentPosition) {
		DistritoParent parent = distritos.get(parentPosition);
		parent.expanded = false;
		e(parentPosition);
	}
	
	@Override
	public void b(int parentPosition) {
		DistritoParent parent = distritos.get(parentPosition);
		parent.expanded = true;
		e(parentPosition);
	}
	
	@Override
	public DistritoChildViewHolder c(ViewGroup childViewGroup, int viewType) {
		View itemView = inflater.inflate(R.layout.lista_concelho_child, childViewGroup, false);
		if (childClickListener != null)
			itemView.setOnClickListener(childClickListener);
		
		return new DistritoChildViewHolder(itemView);
	}

	@Override
	public DistritoParentViewHolder d(ViewGroup parentViewGroup, int viewType) {
		View itemView = inflater.inflate(R.layout.lista_distrito_parent, parentViewGroup, false);
		return new DistritoParentViewHolder(itemView);
	}

	@Override
	public void a(DistritoParentViewHolder parentViewHolder, int position, DistritoParent parent) {
		parentViewHolder.bind(parent);
	}

	@Override
	public void a(DistritoChildViewHolder childViewHolder, int position, int childPosition, Municipality municipality) {
		childViewHolder.bind(municipality);
	}

	public void setChildClickListener(View.OnClickListener listener) {
		childClickListener = listener;
	}
}
