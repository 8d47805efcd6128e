/*
 * Shows the user's saved items as a list read from shared preferences, and lets each item be
 * opened in the editor screen for its type, deleted, or shared as an image. The stored form is one
 * JSON object under the "data_all" key, whose string list holds each SaveBean as its own JSON
 * string. initData parses that object into saveBeanArrayList, which is the adapter's backing list,
 * while saveAllBean keeps the raw strings that item clicks hand on. Deleting edits the in-memory
 * list and writes the whole remaining list back. Each onResume scrolls to the top and starts a
 * refresh, which clears the list and reloads it from storage.
 */
package com.selvarex.excel.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.selvarex.excel.R;
import com.selvarex.excel.activitys.BeonDutyActivity;
import com.selvarex.excel.activitys.ExcelActivity;
import com.selvarex.excel.activitys.IncomeExpendActivity;
import com.selvarex.excel.activitys.InformationExcelActivity;
import com.selvarex.excel.activitys.OutputInPutActivity;
import com.selvarex.excel.activitys.PayActivity;
import com.selvarex.excel.activitys.PersonnelExcelActivity;
import com.selvarex.excel.activitys.PurchaseExcelActivity;
import com.selvarex.excel.activitys.ScheduleExcelActivity;
import com.selvarex.excel.activitys.login.LoginActivity;
import com.selvarex.excel.beans.SaveAllBean;
import com.selvarex.excel.beans.SaveBean;
import com.selvarex.excel.net.Api;
import com.selvarex.excel.utils.ControlUtils;
import com.selvarex.excel.utils.RecyUtils;
import com.selvarex.excel.utils.baserecycler.RecyclerAdapter;
import com.selvarex.excel.utils.baserecycler.RecyclerViewHolder;
import com.selvarex.excel.utils.dialog.PopUpDialog;
import com.selvarex.lib_base.utils.SPUtil;
import com.selvarex.lib_base.views.FontLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.File;
import java.util.ArrayList;

public class CollectFragment extends BaseFragment {
    @BindView(R.id.layout_title)
    FontLayout layoutTitle;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.refresh)
    SmartRefreshLayout refresh;
    @BindView(R.id.not_data_ll)
    LinearLayout notDataLl;
    /**
     * Created in initView and bound to saveBeanArrayList; it must exist before initData runs,
     * because initData notifies it.
     */
    private RecyclerAdapter<SaveBean> saveBeanAdapter;
    /**
     * The same instance is handed to the adapter, so any change here is shown only after
     * notifyDataSetChanged is called.
     */
    private ArrayList<SaveBean> saveBeanArrayList = new ArrayList<>();
    /**
     * Last parsed or written container. Its string list is indexed in parallel with
     * saveBeanArrayList, and an item click sends the unparsed string at the clicked index to the
     * editor screen.
     */
    private SaveAllBean saveAllBean;

    @Override
    public int getLayoutId() {
        return R.layout.frg_collect_layout;
    }

    @Override
    public void created(View rootView) {
    }

    @Override
    public Api onApiCreate() {
        return new Api(mContext);
    }

    @Override
    public View getTitleView() {
        return layoutTitle;
    }

    /**
     * initView runs first because initData calls notifyDataSetChanged on the adapter that initView
     * creates.
     */
    @Override
    public void loadData() {
        initView();
        initData();
    }

    /**
     * Appends one SaveBean per stored JSON string and never clears saveBeanArrayList, so a reload
     * must clear the list first or every row would appear twice. A missing or empty stored string
     * shows the empty-state layout instead of the refresh list. A container whose string list is
     * null or empty shows the list area with no rows.
     */
    private void initData() {
        String saveAllBeanString = SPUtil.getString(mContext, "data_all", "data_all_key");
        if (!TextUtils.isEmpty(saveAllBeanString)) {
            notDataLl.setVisibility(View.GONE);
            refresh.setVisibility(View.VISIBLE);
            // Replaced on every load so that item clicks read the same strings the rows are being
            // rebuilt from.
            saveAllBean = new Gson().fromJson(saveAllBeanString, SaveAllBean.class);
            ArrayList<String> stringArrayList = saveAllBean.getStringArrayList();
            if (stringArrayList != null && stringArrayList.size() > 0) {
                for (int i = 0; i < stringArrayList.size(); i++) {
                    String data = stringArrayList.get(i);
                    // Each entry is itself a JSON string, so it is parsed a second time into a
                    // SaveBean. For example, a container holding two strings yields two rows in
                    // the same order.
                    SaveBean saveBean = new Gson().fromJson(data, SaveBean.class);
                    saveBeanArrayList.add(saveBean);
                    saveBeanAdapter.notifyDataSetChanged();
                }
            }
        } else {
            notDataLl.setVisibility(View.VISIBLE);
            refresh.setVisibility(View.GONE);
        }
    }

    private void initView() {
        setTitle("我的制作");
        // Each row wires its edit button to a bottom dialog with close, delete and share actions,
        // and loads the row's image file as a thumbnail.
        saveBeanAdapter = new RecyclerAdapter<SaveBean>(saveBeanArrayList) {
            @Override
            protected void bindData(RecyclerViewHolder recyclerViewHolder, SaveBean data, int position) {
                recyclerViewHolder.findViewById(R.id.edit_click).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A new dialog is built on every tap, and its button listeners capture
                        // this row's position and data.
                        Dialog dialog = PopUpDialog.btmMatchLog(mContext, R.layout.operation_layout, Gravity.BOTTOM);
                        dialog.show();
                        dialog.findViewById(R.id.close_click).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        dialog.findViewById(R.id.delete_click).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Removes the row at the position captured when it was bound, then
                                // rebuilds the stored form from what is left. Each SaveBean is
                                // serialized to its own JSON string, the strings are wrapped in a
                                // new SaveAllBean, and that object is serialized again and saved.
                                // For example, deleting row 0 of three leaves two strings in the
                                // saved container.
                                saveBeanArrayList.remove(position);
                                saveBeanAdapter.notifyDataSetChanged();
                                if (saveBeanArrayList.size() > 0) {
                                    ArrayList<String> stringArrayList = new ArrayList<>();
                                    for (int i = 0; i < saveBeanArrayList.size(); i++) {
                                        SaveBean saveBean = saveBeanArrayList.get(i);
                                        String json = new Gson().toJson(saveBean);
                                        stringArrayList.add(json);
                                    }
                                    SaveAllBean saveAllBean = new SaveAllBean();
                                    saveAllBean.setStringArrayList(stringArrayList);
                                    // keep the item-click source in step with the shown list
                                    CollectFragment.this.saveAllBean = saveAllBean;
                                    SPUtil.save(mContext, "data_all", "data_all_key", new Gson().toJson(saveAllBean));
                                } else {
                                    // When the last row is removed, the empty-state layout
                                    // replaces the list and null is saved under the same key.
                                    notDataLl.setVisibility(View.VISIBLE);
                                    refresh.setVisibility(View.GONE);
                                    SPUtil.save(mContext, "data_all", "data_all_key", null);
                                }
                                dialog.dismiss();
                            }
                        });
                        dialog.findViewById(R.id.share_click).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Sharing needs a saved app token; without one, the login screen
                                // opens and nothing is shared.
                                String token = SPUtil.getString(mContext, "apptoken", "apptoken_key");
                                if (TextUtils.isEmpty(token)) {
                                    LoginActivity.startActivity(mContext);
                                    dialog.dismiss();
                                    return;
                                }
                                // A false result from ControlUtils.judge sends the user to
                                // PayActivity instead of sharing.
                                if (!ControlUtils.judge(mContext)) {
                                    PayActivity.startActivity(mContext);
                                    dialog.dismiss();
                                    return;
                                }
                                Intent shareIntent = new Intent();
                                shareIntent.setAction(Intent.ACTION_SEND);
                                shareIntent.setType("image/*");
                                // The image file is exposed as a content URI from the FileProvider
                                // registered under the package name plus ".fileprovider". The
                                // read-grant flag added next lets the receiving app chosen by the
                                // user open that URI.
                                shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(mContext,
                                        mContext.getPackageName() + ".fileprovider", new File(data.getImgPasth())));
                                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                shareIntent = Intent.createChooser(shareIntent, "分享图片");
                                //启动intent意图（用户选择界面）。
                                startActivity(shareIntent);
                                dialog.dismiss();
                            }
                        });
                    }
                });
                // The file is decoded once only to check that it is a readable image, and only
                // then does Glide load it, with a tenth-size thumbnail shown first. A null path or
                // an unreadable file leaves the image view as it was.
                ImageView imageView = recyclerViewHolder.findViewById(R.id.adapter_img);
                if (data.getImgPasth() != null) {
                    Bitmap bitmap = BitmapFactory.decodeFile(data.getImgPasth());
                    if (bitmap != null) {
                        Glide.with(mContext).load(Uri.fromFile(new File(data.getImgPasth())))
                                .thumbnail(0.1f).into(imageView);
                    }
                }
            }

            @Override
            protected int getLayoutIdType(int i) {
                // Every row uses the same layout, whatever its view type.
                return R.layout.adapter_collect;
            }
        };
        RecyUtils.setRyLayoutManagerVer(recyclerView, mContext);
        recyclerView.setAdapter(saveBeanAdapter);
        saveBeanAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Relies on saveAllBean's string list and saveBeanArrayList having the same order
                // and length. The type code picks the editor screen, and codes other than "0" to
                // "7" do nothing.
                String json = saveAllBean.getStringArrayList().get(position);
                switch (saveBeanArrayList.get(position).getType()) {
                    case "0":
                        ExcelActivity.startActivity(mContext, json);
                        break;
                    case "1":
                        PersonnelExcelActivity.startActivity(mContext, json);
                        break;
                    case "2":
                        PurchaseExcelActivity.startActivity(mContext, json);
                        break;
                    case "3":
                        IncomeExpendActivity.startActivity(mContext, json);
                        break;
                    case "4":
                        BeonDutyActivity.startActivity(mContext, json);
                        break;
                    case "5":
                        OutputInPutActivity.startActivity(mContext, json);
                        break;
                    case "6":
                        ScheduleExcelActivity.startActivity(mContext, json);
                        break;
                    case "7":
                        InformationExcelActivity.startActivity(mContext, json);
                        break;
                }
            }
        });
        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Clearing the list before initData keeps a reload from duplicating rows.
                // finishRefresh ends the pull indicator once the reload, which runs synchronously,
                // has returned.
                saveBeanArrayList.clear();
                initData();
                refreshLayout.finishRefresh();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Scrolls to the top and starts a refresh, whose listener reloads the rows so they match
        // what is currently stored.
        recyclerView.smoothScrollToPosition(0);
        refresh.autoRefresh();
    }
}
