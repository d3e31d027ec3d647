/*
 * Holds a geometry type string and untyped coordinates, and turns the first ring of those
 * coordinates into a list of map points, passing each pair through CoordinateUtil.bd_encrypt
 * before adding it.
 */
package com.valnetix.guotaiyayi.mybeans;

import com.baidu.mapapi.model.LatLng;
import com.valnetix.guotaiyayi.utils.CoordinateUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SafaAreaBean implements Serializable {

    public String type;
    public Object coordinates;

    //获取服务区域数据
    public List<LatLng> getLatLng(){
        List<LatLng>latLngList=null;
        if(coordinates!=null) {
            latLngList = new ArrayList<>();
            // If coordinates is null, the method returns null rather than an empty list; if it is
            // any shape other than a list whose first item is a list of number pairs, these casts
            // throw ClassCastException.
            ArrayList<Object> object  = (ArrayList<Object>) coordinates;
            ArrayList<List<Double>> data = (ArrayList<List<Double>>) object.get(0);
            // The loop stops one short of the end, so the final pair is never added: a ring of 5
            // pairs yields 4 points.
            for (int i = 0; i < data.size() - 1; i++) {
                List<Double> latlng = data.get(i);
                // Each pair is read with index 1 passed first and index 0 second, so for the pair
                // [116.4, 39.9] the call receives 39.9 and then 116.4.
                LatLng latLng = CoordinateUtil.getInstance().bd_encrypt(latlng.get(1), latlng.get(0));
                latLngList.add(latLng);
            }
        }
        return latLngList;
    }
}
