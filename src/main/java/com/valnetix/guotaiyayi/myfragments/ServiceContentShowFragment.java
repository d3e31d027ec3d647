/*
 * Renders a numbered list of service items from a JSON string passed in the arguments under
 * "content". onArguments parses it into ServiceContentBean entries. onInitView, which must run
 * afterwards, hands them to diaposeData, which appends one TextView per line to content_layout.
 * One counter numbers the lines across the whole list.
 */
package com.valnetix.guotaiyayi.myfragments;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.mybeans.ServiceContentBean;
import com.valnetix.guotaiyayi.utils.PriceUtil;

import java.lang.reflect.Type;
import java.util.List;

public class ServiceContentShowFragment extends BaseFragment {
/**
 *服务内容显示
 *
 */
@InjectView(R.id.content_layout)
private LinearLayout content_layout;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.fragment_service_content_show;
    }
    private List<ServiceContentBean> data;
    public String  contentString;

    @Override
    protected void onArguments(Bundle savedInstanceState) {
        super.onArguments(savedInstanceState);
        Type type=new TypeToken<List<ServiceContentBean>>(){}.getType();
        contentString=getArguments().getString("content");
       data= new Gson().fromJson(contentString, type);

    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        diaposeData(data);

    }

    /**
     * An entry with children adds one line per child and none for itself, while an entry without
     * children adds a single line. Example: A with children c1 (ServClass 1) and c2, then B with
     * no children, yields "1.c1-------price元", "2.c2" and "3.B".
     */
    private void  diaposeData(List<ServiceContentBean> data){
        int number=0;
        for(int i=0;i<data.size();i++){

            if(data.get(i).child!=null&& data.get(i).child.size()>0){
                for(int j=0;j<data.get(i).child.size();j++){
                    number++;
                    if(data.get(i).child.get(j).ServClass==1){
                        // A ServClass 1 child shows no price when its parent's content is "其他".
                        // Other ServClass 1 children get the price formatted by PriceUtil,
                        // followed by 元.
                        if("其他".equals(data.get(i).hsc_serv_content)){
                            addTitle(number+"."+data.get(i).child.get(j).hsc_serv_content);
                        }else {
                            addTitle(number+"."+data.get(i).child.get(j).hsc_serv_content+"-------"+ PriceUtil.price(data.get(i).child.get(j).price)+"元");
                        }

                    }else {
                        addTitle(number+"."+data.get(i).child.get(j).hsc_serv_content);
                    }

                }
            }else {
                number++;
                addTitle(number+"."+data.get(i).hsc_serv_content);

            }


        }

    }

    /**
     * Adds a full-width line of size 14 in grey to content_layout. Every numbered line goes
     * through here.
     */
    private  void  addTitle(String content){
        TextView textView=new TextView(getActivity());
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setTextSize(14);
        textView.setTextColor(0xFF757575);
        textView.setText(content);
        content_layout.addView(textView);
    }

    private  void  addContent(String content){
        TextView textView=new TextView(getActivity());
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setTextSize(12);
        textView.setTextColor(0xFFA3A3A3);
        textView.setText(content);
        content_layout.addView(textView);
    }
}
