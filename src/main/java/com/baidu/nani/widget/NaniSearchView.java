/*
 * A search bar built from an inflated layout: a back icon, a text box with search and clear icons,
 * and an action text. The constructor inflates the children first and then applies any styled
 * attributes through the public setters. Typing runs updateActionState, which enables and colors
 * the action and shows the clear icon only while the box holds text. The keyboard search key and
 * the action text both go through doSearch, which clears focus and hands a non-empty query to
 * OnDoSearchListener; the back and clear icons report through their own listeners. clearFocus and
 * the requestFocus override share the clearingFocus flag, so focus cannot be taken back while it
 * is being dropped.
 */
package com.baidu.nani.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.nani.R;
import com.baidu.nani.corelib.util.KeyboardUtils;
import com.baidu.nani.corelib.util.StringUtils2;

public class NaniSearchView extends FrameLayout {
    private Context context;
    private RelativeLayout searchBoxLayout;
    private EditText editText;
    private ImageView searchIcon;
    private ImageView clearIcon;
    private ImageView backIcon;
    private RecyclerView suggestionList;
    private TextView actionText;
    /**
     * The action text color while the box is empty; its setter also applies it at once.
     */
    private int defaultActionTextColor;
    /**
     * Without an attribute, both colors fall back to resource colors until a setter supplies one.
     */
    private int enableActionTextColor;
    // Set while clearFocus() runs so that requestFocus() is refused meanwhile.
    private boolean clearingFocus;

    public NaniSearchView(Context context) {
        this(context, null);
    }

    public NaniSearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NaniSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Children must exist before the attributes are read, because every setter below writes to
        // a child view.
        initView();
        TypedArray typedArray = this.context.obtainStyledAttributes
                (attrs, R.styleable.NaniSearchView, defStyleAttr, 0);
        if (null != typedArray) {
            // The getColor fallbacks never apply, since hasValue is checked first.
            if (typedArray.hasValue(R.styleable.NaniSearchView_searchBoxLayoutBackground)) {
                setSearchBoxLayoutBackground(typedArray.getDrawable(R.styleable.NaniSearchView_searchBoxLayoutBackground));
            }
            if (typedArray.hasValue(R.styleable.NaniSearchView_backImageIcon)) {
                setBackImageIcon(typedArray.getDrawable(R.styleable.NaniSearchView_backImageIcon));
            }
            if (typedArray.hasValue(R.styleable.NaniSearchView_textClearIcon)) {
                setTextClearIcon(typedArray.getDrawable(R.styleable.NaniSearchView_textClearIcon));
            }
            if (typedArray.hasValue(R.styleable.NaniSearchView_searchBoxSearchIcon)) {
                setSearchIcon(typedArray.getDrawable(R.styleable.NaniSearchView_searchBoxSearchIcon));
            }
            if (typedArray.hasValue(R.styleable.NaniSearchView_defaultActionTextColor)) {
                setDefaultActionTextColor(typedArray.getColor(R.styleable.NaniSearchView_defaultActionTextColor, getResources().getColor(R.color.font_a)));
            } else {
                // Only stored here, so the action text keeps the layout's own color until the
                // first text change runs updateActionState.
                defaultActionTextColor = getResources().getColor(R.color.font_a);
            }
            if (typedArray.hasValue(R.styleable.NaniSearchView_enableActionTextColor)) {
                setEnableActionTextColor(typedArray.getColor(R.styleable.NaniSearchView_enableActionTextColor, getResources().getColor(R.color.font_g)));
            } else {
                enableActionTextColor = getResources().getColor(R.color.font_g);
            }
            if (typedArray.hasValue(R.styleable.NaniSearchView_searchHint)) {
                setHint(typedArray.getString(R.styleable.NaniSearchView_searchHint));
            }
            if (typedArray.hasValue(R.styleable.NaniSearchView_searchInputType)) {
                setInputType(typedArray.getInt(R.styleable.NaniSearchView_searchInputType, 0));
            }
            if (typedArray.hasValue(R.styleable.NaniSearchView_searchTextColor)) {
                setSearchTextColor(typedArray.getColor(R.styleable.NaniSearchView_searchTextColor, getResources().getColor(R.color.font_a)));
            }
            if (typedArray.hasValue(R.styleable.NaniSearchView_searchHintTextColor)) {
                setSearchHintTextCorlo(typedArray.getColor(R.styleable.NaniSearchView_searchHintTextColor, getResources().getColor(R.color.font_c)));
            }
            if (typedArray.hasValue(R.styleable.NaniSearchView_backIconHidden)) {
                setBackIconHidden(typedArray.getBoolean(R.styleable.NaniSearchView_backIconHidden, false));
            }
            if (typedArray.hasValue(R.styleable.NaniSearchView_searchIconHidden)) {
                setSearchIconHidden(typedArray.getBoolean(R.styleable.NaniSearchView_searchIconHidden, false));
            }
            if (typedArray.hasValue(R.styleable.NaniSearchView_actionHidden)) {
                setActionHidden(typedArray.getBoolean(R.styleable.NaniSearchView_actionHidden, false));
            }

            // recycle hands the array back for reuse, so it must not be read after this.
            typedArray.recycle();
        }
    }

    private void initView() {
        // Attaching to this returns this view, so the lookups below search its new children.
        View view = LayoutInflater.from(context).inflate(R.layout.nani_search_view, this, true);
        backIcon = (ImageView) view.findViewById(R.id.nani_search_back_icon);
        actionText = (TextView) view.findViewById(R.id.nani_search_right_action);
        // Disabled at start because the box starts empty; updateActionState turns it on with the
        // first text.
        actionText.setEnabled(false);
        searchBoxLayout = (RelativeLayout) view.findViewById(R.id.nani_search_box_layout);
        editText = (EditText) view.findViewById(R.id.nani_search_box_edit);
        searchIcon = (ImageView) view.findViewById(R.id.nani_search_icon);
        clearIcon = (ImageView) view.findViewById(R.id.nani_search_edit_clear);
        suggestionList = (RecyclerView) view.findViewById(R.id.nani_search_suggestion_list);
        backIcon.setOnClickListener(clickListener);
        actionText.setOnClickListener(clickListener);
        clearIcon.setOnClickListener(clickListener);
        // Listeners go on before requestFocus, so gaining focus here already runs
        // focusChangeListener and schedules the keyboard.
        editText.addTextChangedListener(textWatcher);
        editText.setOnEditorActionListener(editorActionListener);
        editText.setOnFocusChangeListener(focusChangeListener);
        editText.setFocusable(true);
        // This is the EditText's own requestFocus, not this class's override, so clearingFocus
        // plays no part here.
        editText.requestFocus();
    }

    private OnFocusChangeListener focusChangeListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(final View v, boolean hasFocus) {
            // Only gaining focus acts, by showing the keyboard 500 ms later through the edit box's
            // handler. Hiding on focus loss is left to clearFocus.
            if (hasFocus) {
                editText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        KeyboardUtils.showKeyboard(context, v); //显示输入法
                    }
                }, 500);
            }
        }
    };

    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Returns true for every action id, so actions other than search are consumed without
            // effect.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                doSearch();
            }
            return true;
        }
    };

    /**
     * An empty query does nothing. Otherwise focus is cleared, which hides the keyboard, before
     * the listener receives the text unchanged.
     */
    private void doSearch() {
        String queryStr = editText.getText().toString();
        if (!StringUtils2.isEmpty(queryStr)) {
            clearFocus();
        }
        if (null != onDoSearchListener && !StringUtils2.isEmpty(queryStr)) {
            onDoSearchListener.onSearch(queryStr);
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Fires on every edit, including the setText from the clear icon, keeping the action
            // and the clear icon in step with the content.
            updateActionState(charSequence);
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * Decides from the box's current text. Any character enables the action in
     * enableActionTextColor and shows the clear icon; an empty box disables it in
     * defaultActionTextColor and hides the icon.
     */
    private void updateActionState(CharSequence s) {
        CharSequence text = editText.getText();
        boolean hasText = !TextUtils.isEmpty(text);
        if (hasText){
            actionText.setEnabled(true);
            actionText.setTextColor(enableActionTextColor);
            clearIcon.setVisibility(VISIBLE);
        } else {
            actionText.setEnabled(false);
            actionText.setTextColor(defaultActionTextColor);
            clearIcon.setVisibility(GONE);
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Back drops focus and the keyboard first, then calls the close listener.
            if (view == backIcon) {
                clearFocus();
                if (null != onSearchViewCloseListener) {
                    onSearchViewCloseListener.onClose();
                }
            } else if (view == actionText) {
                doSearch();
            } else if (view == clearIcon) {
                // setText fires textWatcher, which already disables the action and hides the icon;
                // the next line sets that same state again.
                editText.setText("");
                clearIcon.setVisibility(GONE);
                // Focus returns to the box and the keyboard is shown now. If the box had lost
                // focus, focusChangeListener also asks again after 500 ms.
                editText.requestFocus();
                KeyboardUtils.showKeyboard(context, editText); // 显示输入法
                if (null != onSearchContentClearListener) {
                    onSearchContentClearListener.onClear();
                }
            }
        }
    };

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        // Refused while clearFocus() runs. A non-focusable bar refuses focus as well. Otherwise
        // focus goes to the edit box.
        return clearingFocus ? false : !isFocusable() ? false : editText.requestFocus(direction, previouslyFocusedRect);
    }

    @Override
    public void clearFocus() {
        // The flag is raised first because super.clearFocus and editText.clearFocus can lead the
        // window to pass focus to a focusable view, this bar included. While the flag is set,
        // requestFocus refuses that focus, so the keyboard stays hidden.
        clearingFocus = true;
        KeyboardUtils.hideKeyboard(context, editText);    //隐藏输入法
        super.clearFocus();
        editText.clearFocus();
        clearingFocus = false;
    }

    public void setSearchBoxLayoutBackground(Drawable background) {
        searchBoxLayout.setBackgroundDrawable(background);
    }

    public void setSearchBoxLayoutBackground(int resId) {
        searchBoxLayout.setBackgroundResource(resId);
    }

    public void setBackImageIcon(Drawable drawable) {
        backIcon.setImageDrawable(drawable);
    }

    public void setBackImageIcon(int drawableId) {
        backIcon.setImageResource(drawableId);
    }

    public void setSearchIcon(Drawable drawable) {
        searchIcon.setImageDrawable(drawable);
    }

    public void setSearchIcon(int drawableId) {
        searchIcon.setImageResource(drawableId);
    }

    public void setTextClearIcon(int resId) {
        clearIcon.setImageResource(resId);
    }

    public void setTextClearIcon(Drawable drawable) {
        clearIcon.setImageDrawable(drawable);
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    public void setHint(int strid) {
        editText.setHint(strid);
    }

    public void setInputType(int inputType) {
        editText.setInputType(inputType);
    }

    /**
     * The argument goes to TextView.setTextColor(int), which takes a color value, not a resource
     * id.
     */
    public void setSearchTextColor(int resid) {
        editText.setTextColor(resid);
    }

    /**
     * Like setSearchTextColor, this takes a color value that goes straight to setHintTextColor.
     */
    public void setSearchHintTextCorlo(int resid) {
        editText.setHintTextColor(resid);
    }

    /**
     * Applied at once, even while the box holds text. The next text change then sets the color
     * that matches the content.
     */
    public void setDefaultActionTextColor(int defaultActionTextColor) {
        this.defaultActionTextColor = defaultActionTextColor;
        actionText.setTextColor(this.defaultActionTextColor);
    }

    /**
     * Only stored. It shows at the next text change that leaves text in the box.
     */
    public void setEnableActionTextColor(int enableActionTextColor) {
        this.enableActionTextColor = enableActionTextColor;
    }

    /**
     * Hidden views use GONE, so they give up their layout space.
     */
    public void setBackIconHidden(boolean isHide) {
        backIcon.setVisibility(isHide ? GONE : VISIBLE);
    }

    public void setSearchIconHidden(boolean isHide) {
        searchIcon.setVisibility(isHide ? GONE : VISIBLE);
    }

    public void setActionHidden(boolean isHide) {
        actionText.setVisibility(isHide ? GONE : VISIBLE);
    }

    public interface OnSearchContentClearListener {
        void onClear();
    }

    /**
     * Null means no callback; each event checks for null before calling.
     */
    private OnSearchContentClearListener onSearchContentClearListener;

    public OnSearchContentClearListener getOnSearchContentClearListener() {
        return onSearchContentClearListener;
    }

    public void setOnSearchContentClearListener(OnSearchContentClearListener onSearchContentClearListener) {
        this.onSearchContentClearListener = onSearchContentClearListener;
    }

    public interface OnSearchViewCloseListener {
        void onClose();
    }

    /**
     * Called after focus is cleared by the back icon, if set.
     */
    private OnSearchViewCloseListener onSearchViewCloseListener;

    public OnSearchViewCloseListener getOnSearchViewCloseListener() {
        return onSearchViewCloseListener;
    }

    public void setOnSearchViewCloseListener(OnSearchViewCloseListener onSearchViewCloseListener) {
        this.onSearchViewCloseListener = onSearchViewCloseListener;
    }

    public interface OnDoSearchListener {
        void onSearch(String searchStr);
    }

    /**
     * Receives only non-empty queries, after focus has been cleared.
     */
    private OnDoSearchListener onDoSearchListener;

    public OnDoSearchListener getOnDoSearchListener() {
        return onDoSearchListener;
    }

    public void setOnDoSearchListener(OnDoSearchListener onDoSearchListener) {
        this.onDoSearchListener = onDoSearchListener;
    }
}
