/*
 * Same asset-driven tab browser as List2Activity, but rows carry a picture and use OneAdapter. The
 * intent's name extra selects an asset folder, its JSON files become tabs, and the selected file's
 * Table array fills the list. Each row's image is found by its id in the folder's picture
 * subfolder, and the description key depends on the folder. Scrolling down to position 6 or beyond
 * asks for login, then VIP, and pulls the list back.
 */
package com.yc.healthcare.ui;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yc.basis.base.BasisBaseActivity;
import com.yc.basis.dialog.BaseDialogListener;
import com.yc.basis.dialog.CommonDialog;
import com.yc.basis.utils.DataUtils;
import com.yc.basis.utils.SPUtils;
import com.yc.basis.widget.CenterLayoutManager;
import com.yc.healthcare.R;
import com.yc.healthcare.adapter.ListTypeAdapter;
import com.yc.healthcare.adapter.OneAdapter;
import com.yc.healthcare.dialog.LoginDialog;
import com.yc.healthcare.entity.ListTypeEntity;
import com.yc.healthcare.entity.OneDataEntity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListActivity extends BasisBaseActivity {

    private RecyclerView type;
    private RecyclerView rlv;
    private ListTypeAdapter typeAdapter;
    private CenterLayoutManager manager;
    private String pathName;
    private List<ListTypeEntity> types=new ArrayList<>();
    private List<OneDataEntity> mData=new ArrayList<>();
    private OneAdapter adapter;
    private LoginDialog loginDialog;
    private CommonDialog dialog;
    /**
     * Base URI for row images; assigned only when the folder listing does not throw.
     */
    private String imagePath;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_list);
        loginDialog=new LoginDialog(this);
        dialog=new CommonDialog(this);
        dialog.setDesc("开通vip解锁所有功能和资源哦！么么哒~");
        dialog.setOk("开通VIP");
        dialog.setBaseDialogListener(new BaseDialogListener() {
            @Override
            public void ok(Object view) {
                startActivity(new Intent(ListActivity.this,VipActivity.class));
            }
        });
        pathName = getIntent().getStringExtra("name");
        try {
            String[] list = getAssets().list(pathName);
            imagePath="file:///android_asset/"+pathName+"/图片/";
            for(int i=0;i<list.length;i++){
                String s = list[i];
                // Any entry whose name contains json becomes a tab labelled without ".json".
                // Example: folder A holding x.json gives tab x with path A/x.json.
                if(s.contains("json")){
                    ListTypeEntity entity=new ListTypeEntity();
                    entity.name=s.replace(".json","");
                    entity.path=pathName+"/"+s;
                    types.add(entity);
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        type = findViewById(R.id.rlv_list_type);
        manager = new CenterLayoutManager(this,RecyclerView.HORIZONTAL, false);
        type.setLayoutManager(manager);
        typeAdapter = new ListTypeAdapter(this, types);
        type.setAdapter(typeAdapter);

        rlv = findViewById(R.id.rlv_list);
        rlv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new OneAdapter(this,mData);
        rlv.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        setTitleText(pathName);
        typeAdapter.setRecyclerOnIntemClickListener((view, position) -> {
            // Re-tapping the current tab is ignored; the index is set before load, which reads it.
            if(typeAdapter.index!=position){
                typeAdapter.index=position;
                manager.smoothScrollToPosition(type, new RecyclerView.State(), position);
                typeAdapter.notifyDataSetChanged();
                load();
            }
        });
        rlv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can trigger the login or VIP check.
                if(dy>0){
                    LinearLayoutManager linearLayoutManager= (LinearLayoutManager) recyclerView.getLayoutManager();
                    int lastPosition = linearLayoutManager.findLastVisibleItemPosition();
                    // Login is checked before VIP. Example: dy 15 with last visible position 6 and
                    // no login shows the login dialog and scrolls back to position 3; a logged-in
                    // non-VIP sees the VIP dialog instead.
                    if(lastPosition>=6){
                        if(!SPUtils.isLogin()){
                            loginDialog.myShow();
                            rlv.smoothScrollToPosition(3);
                        }else if(!SPUtils.isVip()){//非VIP
                            rlv.smoothScrollToPosition(3);
                            dialog.myShow();
                        }else{
                            super.onScrolled(recyclerView, dx, dy);
                        }
                    }else{
                        super.onScrolled(recyclerView, dx, dy);
                    }

                }else{
                    super.onScrolled(recyclerView, dx, dy);
                }
            }
        });
        load();
    }

    private void load(){
        // Rows are cleared before reading, so the old tab's rows disappear even if this file
        // fails.
        mData.clear();
        ListTypeEntity listTypeEntity = types.get(typeAdapter.index);
        try (InputStream open = getAssets().open(listTypeEntity.path);
             BufferedReader br = new BufferedReader(new InputStreamReader(open))) {
            String line;
            StringBuilder str = new StringBuilder();
            while ((line = br.readLine()) != null) {
                str.append(line);
            }
            JSONObject jsonObject = new JSONObject(str.toString());
            JSONArray array = jsonObject.getJSONArray("Table");
            for(int i=0;i<array.length();i++){
                jsonObject = array.getJSONObject(i);
                OneDataEntity oneDataEntity=new OneDataEntity();
                // Title always comes from swtitle; only the folder named exactly 中草药 takes its
                // description from shiliaomemo, every other folder from gongxiao.
                oneDataEntity.title= DataUtils.getString(jsonObject,"swtitle");
                if(pathName.equals("中草药")){
                    oneDataEntity.desc= DataUtils.getString(jsonObject,"shiliaomemo");
                }else{
                    oneDataEntity.desc= DataUtils.getString(jsonObject,"gongxiao");
                }
                oneDataEntity.icon=imagePath+DataUtils.getString(jsonObject,"id")+".jpg";
                mData.add(oneDataEntity);
            }
            // Reached only after every element parsed; any read or JSON failure is just logged and
            // skips this refresh.
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void baseClick(View v) {

    }
}
