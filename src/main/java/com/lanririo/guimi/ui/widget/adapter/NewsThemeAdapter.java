/*
 * Backs a list of circle themes shown as #title# labels, with at most one label selected at a time
 * and selectedIndex -1 meaning none. getView styles each label from selectedIndex and records the
 * selected TextView in selectedView. A later click can then restyle the old label directly,
 * without a full refresh. Callers read the choice back through getCurrentSelectedIndex.
 */
package com.lanririo.guimi.ui.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.widget.ComDialog;
import com.lanririo.guimi.vo.Circle;

import java.util.ArrayList;
import java.util.List;

public class NewsThemeAdapter extends BaseAdapter{
    private Context context;
    private List<Circle> themes = new ArrayList<>();
    /**
     * -1 means no selection; the three-argument constructor can preselect a position.
     */
    private int selectedIndex = -1;
    private TextView selectedView;

    public NewsThemeAdapter(Context context, List<Circle> themes) {
        this.context = context;
        this.themes = themes;
    }

    public NewsThemeAdapter(Context context, List<Circle> themes, int selectedIndex) {
        this.context = context;
        this.themes = themes;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getCount() {
        return themes.size();
    }

    @Override
    public Object getItem(int position) {
        return themes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, final ViewGroup parent) {

        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_item_news_theme, null);
            holder = new ViewHolder();


            holder.themeText = (TextView) view.findViewById(R.id.lint_tv_theme);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.themeText.setText("#" + themes.get(position).themeTitle + "#");
        // Binding the selected row also updates selectedView, keeping it pointed at the view now
        // showing that position.
        if (selectedIndex == position) {
            selectedView = holder.themeText;
            holder.themeText.setTextColor( context.getResources().getColor(R.color.label_bg_purple));
            holder.themeText.setBackgroundResource(R.drawable.shape_theme_label_purple);
        } else {
            holder.themeText.setTextColor(context.getResources().getColor(R.color.theme_label_bg));
            holder.themeText.setBackgroundResource(R.drawable.shape_theme_label_gray);
        }
        final ViewHolder finalHolder = holder;
        holder.themeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Themes with limitLevel "1" are refused to users whose realBind is 0. They get a
                // notice dialog and the selection stays as it was.
                if (themes.get(position).limitLevel.equals("1")
                        && AccountHandler.getInstance().getLoginUser().getRealBind() == 0){
                    ComDialog mComDialog = new ComDialog(context, context.getString(R.string.notice),
                            context.getString(R.string.you_not_have_devices_cant_post), 0, "",
                            context.getResources().getString(R.string.i_know), false);
                    mComDialog.show();
                }else {
                    // The old label is greyed first. Tapping a different label then selects it,
                    // while tapping the selected label clears the selection back to -1.
                    resetLastSelectedStyle(parent);
                    if (selectedIndex != position) {
                        selectedIndex = position;
                        selectedView = (TextView) v;
                        finalHolder.themeText.setTextColor( context.getResources().getColor(R.color.label_bg_purple));
                        finalHolder.themeText.setBackgroundResource(R.drawable.shape_theme_label_purple);
                    } else {
                        selectedIndex = -1;//取消选择
                        selectedView = null;
                        finalHolder.themeText.setTextColor(context.getResources().getColor(R.color.theme_label_bg));
                        finalHolder.themeText.setBackgroundResource(R.drawable.shape_theme_label_gray);
                    }
                }

            }
        });
        return view;
    }

    class ViewHolder {
        TextView themeText;
    }

    public int getCurrentSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Greys whichever label selectedView holds; with no selection it does nothing.
     */
    private void resetLastSelectedStyle(ViewGroup root) {
        if (selectedView != null) {
            selectedView.setBackgroundResource(R.drawable.shape_theme_label_gray);
            selectedView.setTextColor(context.getResources().getColor(R.color.theme_label_bg));
        }
    }
}
