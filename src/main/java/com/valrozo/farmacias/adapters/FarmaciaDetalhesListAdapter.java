/*
 * Builds the detail screen of one pharmacy as a RecyclerView list of rows. buildRows picks which
 * Linha rows apply from what the Farmacia has, and only featured pharmacies get the director,
 * website/email and services rows and the logo. getItemViewType then maps each row to one of three
 * holder kinds: a bare ImageView for logo and map, the shared two-column detail layout, or the
 * app-rating card. onBindViewHolder resets the detail layout and routes each row to its own bind
 * method. Every tappable element sends its click to the one listener given at construction, with a
 * string tag on the view marking what was tapped.
 */
package com.valrozo.farmacias.adapters;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrozo.farmacias.R;
import com.valrozo.farmacias.application.App;
import com.valrozo.farmacias.models.Farmacia;
import com.valrozo.farmacias.service.AnalyticsManager;
import com.valrozo.farmacias.utils.AppUtils;
import com.squareup.picasso.Picasso;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

public class FarmaciaDetalhesListAdapter extends RecyclerView.Adapter {
	/**
	 * Row kinds in display order, where the index is the adapter position. Only buildRows replaces
	 * the contents, and each rebuild after construction is followed by notifyDataSetChanged so
	 * positions stay in step.
	 */
	private Vector<Linha> rows = new Vector<>();
	/**
	 * Receives every click this adapter wires: the map image, whole-row taps, the website and
	 * email links, and the yes/no rating buttons.
	 */
	private View.OnClickListener clickListener;
	private Farmacia farmacia;

	/**
	 * Child views are looked up in onCreateViewHolder, not here; root is the whole row and takes
	 * the map or phone tap.
	 */
	class DetalhesHolder extends RecyclerView.ViewHolder {
		View root;
		TextView leftTopText, leftBottomText;
		TextView rightTopText, rightBottomText;
		ImageView mapButton;
		ImageView genericButton;
		ImageView iconImage; 
		View buttonsRow;

		public DetalhesHolder(View itemView) {
			super(itemView);
			
			root = itemView;
		}
	}

	/**
	 * Serves both LOGO and MAPA rows, since both share view type 1; the item view must be an
	 * ImageView because it is cast directly.
	 */
	class LogoHolder extends RecyclerView.ViewHolder {
		ImageView logoImage;
		
		public LogoHolder(View itemView) {
			super(itemView);
			
			logoImage = (ImageView) itemView;
		}

	}

	/**
	 * Keeps the rating card's answer in the holder itself, handles every button click first, and
	 * decides whether the shared listener also sees it.
	 */
	class AppReviewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		Button btnClose, btnYes, btnNo, btnFeedback, btnStore;
		TextView titleText, noTitleText, noText, yesText;
		
		/**
		 * answeredYes is only read when answered is true.
		 */
		boolean answered = false;
		boolean answeredYes = false;
		
		AppReviewHolder(View itemView ) {
			super(itemView);
			
			btnClose = itemView.findViewById(R.id.appRatingFechar);
			btnYes = itemView.findViewById(R.id.appRatingSim);
			btnNo = itemView.findViewById(R.id.appRatingNao);
			btnFeedback = itemView.findViewById(R.id.appRatingNaoBotao);
			btnStore = itemView.findViewById(R.id.appRatingSimBotao);
			
			titleText = itemView.findViewById(R.id.appRatingTitulo);
			noTitleText = itemView.findViewById(R.id.appRatingNaoTitulo);
			noText = itemView.findViewById(R.id.appRatingNaoTexto);
			yesText = itemView.findViewById(R.id.appRatingSimTexto);
			
			// Both answer buttons carry the same tag, so the shared listener, which is also called
			// for these two, sees one tag whether the answer was yes or no.
			btnYes.setTag("botao_sim_nao_app_review");
			btnNo.setTag("botao_sim_nao_app_review");
		}

		/**
		 * Runs on each bind. It reattaches this holder as the click listener, hides the eight text
		 * views and buttons, then shows either the question (title, yes, no) or, once answered,
		 * the yes text with the store button or the no title and text with the feedback button.
		 * btnClose is not in the hidden list, so it stays visible in every state.
		 */
		void updateVisibility() {
			// Colocar o listener de todos os clicks a esta classe para depois decidir se passamos o click ou não ao listener.
			List<Button> buttons = Arrays.asList(btnClose, btnYes, btnNo, btnFeedback, btnStore);
			for (Button button : buttons) {
				button.setOnClickListener(this);
			}

			// Esconder tudo!
			List<TextView> textViews = Arrays.asList(btnYes, btnNo, btnFeedback, btnStore, titleText, noTitleText, noText, yesText);
			for (View textView : textViews) {
				textView.setVisibility(View.GONE);
			}
			
			if (answered) {
				// Dependendo do que o user respondeu, mostrar/texto
				if (answeredYes) {
					yesText.setVisibility(View.VISIBLE);
					btnStore.setVisibility(View.VISIBLE);
				}
				else {
					noTitleText.setVisibility(View.VISIBLE);
					noText.setVisibility(View.VISIBLE);
					btnFeedback.setVisibility(View.VISIBLE);
				}
			}
			else {
				// Não respondemos ainda => Mostrar as questões
				titleText.setVisibility(View.VISIBLE);
				btnYes.setVisibility(View.VISIBLE);
				btnNo.setVisibility(View.VISIBLE);
			}
		}

		/**
		 * Yes and no store the answer and notify, so the rebind shows the follow-up, then pass the
		 * click on. Close, feedback and store do their action, rebuild the rows so
		 * AppUtils.shouldShowRating decides again whether the card stays, and notify. Any other id
		 * is ignored.
		 */
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.appRatingFechar:
					AnalyticsManager.trackEvent("App Rating", "Escondeu");
					AppUtils.markRatingHidden();
					buildRows();
					notifyDataSetChanged();
					break;
				case R.id.appRatingNao:
					AnalyticsManager.trackEvent("App Rating", "Respondeu Não");
					answered = true;
					answeredYes = false;
					AppUtils.markRatingNo();
					notifyDataSetChanged();
					clickListener.onClick(v);
					break;
				case R.id.appRatingNaoBotao:
					AnalyticsManager.trackEvent("App Rating", "Clicou para dar feedback");
					AppUtils.sendFeedbackEmail(App.getAppContext(), R.string.email_feedback, R.string.email_feedback_titulo);
					buildRows();
					notifyDataSetChanged();
					break;
				case R.id.appRatingSim:
					AnalyticsManager.trackEvent("App Rating", "Respondeu Sim");
					answered = true;
					answeredYes = true;
					AppUtils.markRatingYes();
					notifyDataSetChanged();
					clickListener.onClick(v);
					break;
				case R.id.appRatingSimBotao:
					AnalyticsManager.trackEvent("App Rating", "Clicou para ir à Play Store");
					AppUtils.openMarket(App.getAppContext());
					buildRows();
					notifyDataSetChanged();
					break;
			}
		}
	}
	
	/**
	 * Rows are built once here from the given pharmacy, which is not replaced later.
	 */
	public FarmaciaDetalhesListAdapter(View.OnClickListener listener, Farmacia farmacia) {
		this.clickListener = listener;
		this.farmacia = farmacia;
		
		buildRows();
	}

	/**
	 * Clears first, so repeated calls never duplicate rows; MORADA and HORARIO are always present.
	 * Example: a non-featured pharmacy with coordinates and only a fax gives MAPA, MORADA,
	 * TELEFONE_FAX, HORARIO, plus APP_REVIEW when the rating should show.
	 */
	private void buildRows() {
		rows.removeAllElements();
		
		if (farmacia.isFeatured() && farmacia.hasLogo())
			rows.add(Linha.LOGO);
		
		if (farmacia.hasCoordinates())
			rows.add(Linha.MAPA);

		rows.add(Linha.MORADA);
		
		if (farmacia.hasPhone() || farmacia.hasFax())
			rows.add(Linha.TELEFONE_FAX);
		
		if (farmacia.isFeatured() && farmacia.hasDirector())
			rows.add(Linha.DIRECTOR);
		
		rows.add(Linha.HORARIO);
		
		if (farmacia.isFeatured()) {
			if (farmacia.hasUrl() || farmacia.hasEmail())
				rows.add(Linha.WEBSITE_EMAIL);
			
			if (farmacia.hasServices())
				rows.add(Linha.SERVICOS);
		}
		
		// The "Mostrei" event is sent on every rebuild that keeps the card, not only the first.
		if (AppUtils.shouldShowRating()) {
			AnalyticsManager.trackEvent("App Rating", "Mostrei");
			rows.add(Linha.APP_REVIEW);
		}
	}

	@Override
	public int getItemCount() {
		return rows.size();
	}

	@Override
	public int getItemViewType(int position) {
		// LOGO and MAPA share type 1 and APP_REVIEW is 3; every other row falls through to 2, the
		// detail layout.
		Linha linha = rows.elementAt(position);
		switch (linha) {
			case LOGO:
			case MAPA:
				return 1;
			case APP_REVIEW:
				return 3;
		}
		
		return 2;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
		// These type numbers must agree with getItemViewType: 1 gets a bare ImageView, 3 gets the
		// rating card, and any other value gets the detail layout.
		if (type == 1) {
			return new LogoHolder(createImageView(parent));
		}
		
		if (type == 3) {
			View appReview = App.getInflater().inflate(R.layout.linha_farmacia_detalhes_app_review, parent, false);
			RecyclerView.ViewHolder holder = new AppReviewHolder(appReview);
			return holder;
		}
		
		View view = App.getInflater().inflate(R.layout.linha_farmacia_detalhes, parent, false);
		DetalhesHolder holder = new DetalhesHolder(view);
		
		holder.leftTopText = view.findViewById(R.id.linhaDetalhesTextoEsquerdaCima);
		holder.leftBottomText = view.findViewById(R.id.linhaDetalhesTextoEsquerdaBaixo);
		holder.rightTopText = view.findViewById(R.id.linhaDetalhesTextoDireitaCima);
		holder.rightBottomText = view.findViewById(R.id.linhaDetalhesTextoDireitaBaixo);
		holder.mapButton = view.findViewById(R.id.linhaDetalhesBotaoMapa);
		holder.buttonsRow = view.findViewById(R.id.linhaDetalhesBotoes);
		holder.genericButton = view.findViewById(R.id.linhaDetalhesBotaoGenerico);
		holder.iconImage = view.findViewById(R.id.linhaDetalhesIcon);
		
		return holder;
	}
		
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// LOGO, MAPA and APP_REVIEW return early because their holders are not DetalhesHolder; the
		// cast further down relies on the remaining rows having type 2.
		Linha linha = rows.elementAt(position);
		
		if (linha == Linha.LOGO) {
			LogoHolder logoHolder = (LogoHolder) holder;
			bindLogo(logoHolder);
			return;
		}
		
		if (linha == Linha.MAPA) {
			LogoHolder logoHolder = (LogoHolder) holder;
			bindMap(logoHolder);
			return;
		}
		
		if (linha == Linha.APP_REVIEW) {
			AppReviewHolder reviewHolder = (AppReviewHolder) holder;
			reviewHolder.updateVisibility();
			return;
		}
		
		DetalhesHolder detalhesHolder = (DetalhesHolder) holder;
		// Holders are recycled between row kinds, so every field is hidden and every click cleared
		// before the row's bind method shows only what it needs.
		hideAllViews(detalhesHolder, position);

		switch (linha) {
			case MORADA:
				bindMorada(detalhesHolder);
				break;
			case TELEFONE_FAX:
				bindTelefoneFax(detalhesHolder);
				break;
			case DIRECTOR:
				bindDirector(detalhesHolder);
				break;
			case WEBSITE_EMAIL:
				bindWebsiteEmail(detalhesHolder);
				break;
			case HORARIO:
				bindHorario(detalhesHolder);
				break;
			case SERVICOS:
				bindServicos(detalhesHolder);
				break;
		}
	}

	private void hideAllViews(DetalhesHolder holder, int position) {
		holder.buttonsRow.setVisibility(View.GONE);
		holder.mapButton.setVisibility(View.GONE);
		holder.genericButton.setVisibility(View.GONE);
		holder.rightTopText.setVisibility(View.GONE);
		holder.rightBottomText.setVisibility(View.GONE);
		holder.leftTopText.setVisibility(View.GONE);
		holder.leftBottomText.setVisibility(View.GONE);
		// Links and the row's click are wired again only by the bind methods that want them.
		holder.root.setOnClickListener(null);
		holder.rightTopText.setOnClickListener(null);
		holder.rightTopText.setPaintFlags(holder.rightTopText.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
		holder.rightBottomText.setOnClickListener(null);
		holder.rightBottomText.setPaintFlags(holder.rightBottomText.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
	}

	private void bindServicos(DetalhesHolder holder) {
		setIconResource(holder, R.drawable.ic_detalhes_servicos);
		setLeftTopText(holder, App.getTextById(R.string.servicos), true);
		bindLeftBottomText(holder, farmacia.getServicesText());
	}

	/**
	 * The heading is the separator's title. The second line is the pharmacy's own opening hours
	 * when hasHaSeparator is true, otherwise the separator's subtitle.
	 */
	private void bindHorario(DetalhesHolder holder) {
		setIconResource(holder, R.drawable.ic_detalhes_horario);
		
		setLeftTopText(holder, farmacia.getSeparator().getTitle(), true);

		if (farmacia.hasHaSeparator()) {
			bindLeftBottomText(holder, farmacia.getOpeningHours());
		}
		else {
			bindLeftBottomText(holder, farmacia.getSeparator().getSubtitle());
		}
	}

	/**
	 * A phone number fills the top line and makes the whole row tappable with tag "telefone". A
	 * fax fills the bottom line with no click, so with only a fax the row has no tap, because
	 * hideAllViews cleared it.
	 */
	private void bindTelefoneFax(DetalhesHolder holder) {
		if (farmacia.hasPhone()) {
			setLeftTopText(holder, App.getTextById(R.string.telefone_abr), true);
			setRightTopText(holder, farmacia.getPhone());
			
			bindGenericButton(holder, R.drawable.ic_detalhes_telefone, "telefone");
		}
		
		if (farmacia.hasFax()) {
			setLeftBottomText(holder, App.getTextById(R.string.fax), true);
			setRightBottomText(holder, farmacia.getFax());
		}
		
		setIconResource(holder, R.drawable.ic_detalhes_contactos);
	}

	/**
	 * Each present value becomes an underlined link on the right, and its tag ("website" or
	 * "email") travels with the clicked view to the shared listener. The URL is shown after
	 * AppUtils.normalizeUrl.
	 */
	private void bindWebsiteEmail(DetalhesHolder holder) {
		setIconResource(holder, R.drawable.ic_detalhes_web);

		if (farmacia.hasUrl()) {
			setLeftTopText(holder, App.getTextById(R.string.website), true);
			setRightTopText(holder, AppUtils.normalizeUrl(farmacia.getUrl()));
			bindRightTopLink(holder, "website");
		}
		
		if (farmacia.hasEmail()) {
			setLeftBottomText(holder, App.getTextById(R.string.email), true);
			setRightBottomText(holder, farmacia.getEmail());
			bindRightBottomLink(holder, "email");
		}
	}

	/**
	 * OR-ing the underline flag keeps the view's other paint flags; hideAllViews removes it again
	 * with AND-NOT on the next bind.
	 */
	private void bindRightTopLink(DetalhesHolder holder, String tag) {
		holder.rightTopText.setTag(tag);
		holder.rightTopText.setOnClickListener(clickListener);
		holder.rightTopText.setPaintFlags(holder.rightTopText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
	}

	private void bindRightBottomLink(DetalhesHolder holder, String tag) {
		holder.rightBottomText.setTag(tag);
		holder.rightBottomText.setOnClickListener(clickListener);
		holder.rightBottomText.setPaintFlags(holder.rightBottomText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
	}

	private void bindDirector(DetalhesHolder holder) {
		setIconResource(holder, R.drawable.ic_detalhes_director);
		setLeftTopText(holder, App.getTextById(R.string.director), true);
		bindLeftBottomText(holder, farmacia.getDirector());
	}

	/**
	 * The address is set without condensed styling, so it shows in normal case and weight, unlike
	 * the labels of the other rows. Tapping anywhere on the row sends tag "mapa".
	 */
	private void bindMorada(DetalhesHolder holder) {
		setLeftTopText(holder, farmacia.getAddress());
		bindLeftBottomText(holder, farmacia.getParish());
		setIconResource(holder, R.drawable.ic_detalhes_morada);
		bindMapButtons(holder);
	}

	/**
	 * Requests half the screen width and half the computed height with scale 2, which the Static
	 * Maps API doubles back. Example: a 1080 px screen and a height of 540 request size=540x270
	 * and get a 1080x540 image. Locale.US keeps a dot as the decimal separator in the coordinates,
	 * and %%7C emits the encoded pipe between marker colour and position.
	 */
	private void bindMap(LogoHolder logoHolder) {
		int height = computeScaledHeight(R.dimen.linhaDetalhesMapaRacio);
		int scale = 2;
		String url = String.format(Locale.US, "https://maps.googleapis.com/maps/api/staticmap?center=%f,%f&zoom=15&size=%dx%d&maptype=roadmap&markers=color:0x04a8d6%%7C%f,%f&sensor=true&scale=%d&key=YOUR_MAPS_API_KEY",
			farmacia.getLatitude(),
			farmacia.getLongitude(),
			AppUtils.getScreenWidth() / 2,
			height / 2,
			farmacia.getLatitude(),
			farmacia.getLongitude(),
			scale);

		logoHolder.logoImage.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
		logoHolder.logoImage.setTag("mapa");
		logoHolder.logoImage.setOnClickListener(clickListener);
		// A transparent background, FIT_END and zero padding undo what bindLogo sets when this
		// holder last showed the logo.
		logoHolder.logoImage.setBackgroundColor(0x00000000);
		logoHolder.logoImage.setScaleType(ImageView.ScaleType.FIT_END);
		logoHolder.logoImage.setPadding(0, 0, 0, 0);
		
		Picasso.with(logoHolder.logoImage.getContext())
			.load(url)
			.into(logoHolder.logoImage);
	}

	/**
	 * The whole-row click uses tag "mapa", the same tag the map image sends, so both taps reach
	 * the listener the same way.
	 */
	private void bindMapButtons(DetalhesHolder holder) {
		holder.buttonsRow.setVisibility(View.VISIBLE);
		holder.mapButton.setVisibility(View.VISIBLE);
		
		holder.root.setTag("mapa");
		holder.root.setOnClickListener(clickListener);
	}

	/**
	 * Shares root with bindMapButtons, so a row should call only one of them; a later call would
	 * replace the root's tag and listener.
	 */
	private void bindGenericButton(DetalhesHolder holder, int resourceId, String tag) {
		holder.buttonsRow.setVisibility(View.VISIBLE);
		holder.genericButton.setVisibility(View.VISIBLE);
		holder.genericButton.setImageResource(resourceId);

		holder.root.setTag(tag);
		holder.root.setOnClickListener(clickListener);
	}

	/**
	 * Created in code with no layout params; bindLogo and bindMap give it full width and a
	 * computed height on each bind.
	 */
	private View createImageView(ViewGroup parent) {
		ImageView view = new ImageView(parent.getContext());
		return view;
	}

	/**
	 * The background, scale type, padding and click are all set on every bind, because this holder
	 * may last have shown the map.
	 */
	private void bindLogo(LogoHolder holder) {
		int height = computeScaledHeight(R.dimen.linhaDetalhesLogoRacio);
		holder.logoImage.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
		holder.logoImage.setBackgroundColor(0xffffffff);
		holder.logoImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		int padding = App.getAppResources().getDimensionPixelSize(R.dimen.linhaDetalhesLogoPadding);
		holder.logoImage.setPadding(padding, padding, padding, padding);
		holder.logoImage.setOnClickListener(null);

		Picasso.with(holder.logoImage.getContext())
				.load(farmacia.getLogo())
				.into(holder.logoImage);
	}

	/**
	 * Divides the screen width by the dimension and truncates toward zero, so the dimension acts
	 * as a width-to-height ratio. Example: a width of 1080 and a dimension of 2.5 give 432.
	 */
	private int computeScaledHeight(int dimensionId) {
		double scale = (double) AppUtils.getScreenWidth() / (double) AppUtils.getDimension(dimensionId);
		int height = Double.valueOf(scale).intValue();
		return height;
	}

	private void setLeftTopText(DetalhesHolder holder, String text) {
		setLeftTopText(holder, text, false);
	}

	/**
	 * condensed turns on all caps and bold. The else branch turns caps off again and asks for the
	 * normal style, because a recycled view may have been condensed by another row.
	 */
	private void setLeftTopText(DetalhesHolder holder, String text, boolean condensed) {
		holder.leftTopText.setVisibility(View.VISIBLE);
		holder.leftTopText.setText(text);
		if (condensed) {
			holder.leftTopText.setAllCaps(true);
			holder.leftTopText.setTypeface(holder.leftTopText.getTypeface(), Typeface.BOLD);
		}
		else {
			holder.leftTopText.setAllCaps(false);
			holder.leftTopText.setTypeface(holder.leftTopText.getTypeface(), Typeface.NORMAL);
		}
	}

	private void setLeftBottomText(DetalhesHolder holder, String text, boolean condensed) {
		holder.leftBottomText.setVisibility(View.VISIBLE);
		holder.leftBottomText.setText(text);
		if (condensed) {
			holder.leftBottomText.setAllCaps(true);
			holder.leftBottomText.setTypeface(holder.leftBottomText.getTypeface(), Typeface.BOLD);
		}
		else {
			holder.leftBottomText.setAllCaps(false);
			holder.leftBottomText.setTypeface(holder.leftBottomText.getTypeface(), Typeface.NORMAL);
		}
	}

	/**
	 * Second lines of content are always drawn uncondensed.
	 */
	private void bindLeftBottomText(DetalhesHolder holder, String text) {
		setLeftBottomText(holder, text, false);
	}

	private void setRightTopText(DetalhesHolder holder, String text) {
		holder.rightTopText.setVisibility(View.VISIBLE);
		holder.rightTopText.setText(text);
	}

	private void setRightBottomText(DetalhesHolder holder, String text) {
		holder.rightBottomText.setVisibility(View.VISIBLE);
		holder.rightBottomText.setText(text);
	}

	/**
	 * Only the image changes. hideAllViews never hides the icon, so each of the six detail bind
	 * methods sets one.
	 */
	private void setIconResource(DetalhesHolder holder, int resourceId) {
		holder.iconImage.setImageResource(resourceId);
	}

	/**
	 * The rows of this list adapter.
	 */
	public enum Linha {
		/**
		 * Constant order does not set the display order; buildRows appends rows in its own
		 * sequence, and getItemViewType decides which holder each constant uses.
		 */
		LOGO,
		MAPA,
		MORADA,
		TELEFONE_FAX,
		DIRECTOR,
		WEBSITE_EMAIL,
		HORARIO,
		SERVICOS,
		APP_REVIEW,
	}
}
