package com.valrozo.farmacias.models;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.valrozo.farmacias.R;
import com.valrozo.farmacias.application.App;
import app.ui.empty.EmptyAction;

/**
 * Empty view.
 */
public class EmptyView {

    /**
     * Types.
     */
    protected enum Tipos {
        /**
         * The type picks the default icon in getIconRes and drives isLoading and isLoaded.
         */
        LOADING, INFO, ERROR,
    }

    /**
     * Tipos.
     */
    protected Tipos type;

    /**
     * Title.
     */
    protected String title = null;

    /**
     * Message.
     */
    protected String message = null;

    /**
     * Action text.
     */
    protected String actionText = null;

    /**
     * Icon.
     */
    protected int iconRes = -1;

    /**
     * Action.
     */
    protected EmptyAction action;

    /**
     * Loading view.
     */
    public static class LoadingView extends EmptyView {
        /**
         * The type is set after the super call. A loading view never has an action or action text.
         */
        public LoadingView(@StringRes int title, @StringRes int msg) {
            super(title, msg);
            this.type = Tipos.LOADING;
        }
    }

    /**
     * Error view.
     */
    public static class ErrorView extends EmptyView {
        public ErrorView(@StringRes int title, @StringRes int msg) {
            // The -1 action text is never looked up, because text is only resolved when an action
            // is given.
            this(title, msg, -1, null);
        }

        public ErrorView(@StringRes int title, @StringRes int msg, @StringRes int actionText, EmptyAction action) {
            super(title, msg, actionText, action);
            this.type = Tipos.ERROR;
        }
    }

    /**
     * Info view.
     */
    public static class InfoView extends EmptyView {
        public InfoView(@StringRes int title, @StringRes int msg, @StringRes int actionText, EmptyAction action) {
            super(title, msg, actionText, action);
            this.type = Tipos.INFO;
        }
    }

    /**
     * Constroi uma nova instancia da classe {@link EmptyView}.
     */
    protected EmptyView(@StringRes int title, @StringRes int msg) {
        // Resolves the strings through App, so it needs the application instance to be set. The
        // action and action text stay null.
        this.title = App.getTextById(title);
        this.message = App.getTextById(msg);
    }

    /**
     * Constroi uma nova instancia da classe {@link EmptyView}.
     *
     * @param title title
     * @param msg msg
     * @param actionText actionText
     * @param action action
     */
    protected EmptyView(@StringRes int title, @StringRes int msg, @StringRes int actionText, EmptyAction action) {
        this.title = App.getTextById(title);
        this.message = App.getTextById(msg);
        // Without an action, actionText stays null whatever id is passed, and hasAction returns
        // false.
        if(action != null) {
            this.action = action;
            this.actionText = App.getTextById(actionText);
        }
    }

    @DrawableRes
    public int getIconRes() {
        // An explicit iconRes wins. Otherwise INFO and ERROR get default icons, and LOADING
        // returns -1.
        int res = this.iconRes;
        if(this.iconRes != -1) res = this.iconRes;
        else if(type == Tipos.INFO) res = R.drawable.ic_info;
        else if(type == Tipos.ERROR) res = R.drawable.ic_erro;
        return res;
    }

    /**
     * Gets the message.
     *
     * @return the message
     */
    public String getMessage() {
        return message;
    }

    /**
     * Gets the title.
     *
     * @return the title
     */
    public String getTitle() {
        return title;
    }

    /**
     * Gets the actionText.
     *
     * @return the action text
     */
    public String getActionText() {
        return actionText;
    }

    public EmptyAction getAction() {
        return action;
    }

    /**
     * Has action?
     *
     * @return true if has an action, false otherwise
     */
    public boolean hasAction(){
        return this.action != null;
    }

    /**
     * Is loaded?
     *
     * @return true if is loaded, false otherwise
     */
    public boolean isLoaded(){
        // This is always the exact complement of isLoading.
        return this.type != Tipos.LOADING;
    }

    /**
     * Is loading?
     *
     * @return true if is loading, false otherwise
     */
    public boolean isLoading(){
        return this.type == Tipos.LOADING;
    }
}
