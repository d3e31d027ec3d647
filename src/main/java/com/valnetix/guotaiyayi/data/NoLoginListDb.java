/*
 * Static helpers over the NoLoginList table, built on ActiveAndroid Select and Delete queries,
 * that treat the pair of objId and collId as a row's identity. Both pair lookups select by objId,
 * then scan the results for collId in memory.
 */
package com.valnetix.guotaiyayi.data;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.valnetix.guotaiyayi.utils.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

public class NoLoginListDb {

	/**
	 * Inserts only when no row has this pair yet, so a repeat call with a different value keeps
	 * the first value and time.
	 */
	public static void save(int objId,int collId,String values){
		boolean b = queryIsHas(objId,collId);
		if(!b){
			NoLoginList data = new NoLoginList();
			data.setCollId(collId);
			data.setObjId(objId);
			data.setValue(values);
			data.setTime(DeviceUtil.getCurrentTimeMillis());
			data.save();
		}

	}



	public static boolean queryIsHas(int objId,int collId){
		boolean isHas = false ;
		int index = -1;
		List<NoLoginList> list = new Select().from(NoLoginList.class).where("objId=?", objId).execute();
		if(list.size()!=0){
			for (int i = 0; i < list.size(); i++) {
				NoLoginList data = list.get(i);
				if(data.getCollId()==(collId)){
					index = i;
				}
			}
			if(index!=-1){
				isHas=true;
			}
		}
		return isHas;
	}
	
	/**
	 * Returns the last row in the objId selection whose collId matches, or null when none does.
	 * Example: rows (5,1), (5,2), (5,1) with objId 5 and collId 1 give the third row.
	 */
	public static NoLoginList queryData(int objId,int collId){
		NoLoginList data = null;
		int index = -1;
		List<NoLoginList> list = new Select().from(NoLoginList.class).where("objId=?", objId).execute();
		if(list.size()!=0){
			for (int i = 0; i < list.size(); i++) {
				data = list.get(i);
				if(data.getCollId()==(collId)){
					index = i;
				}
			}
			if(index!=-1){
				data = list.get(index);
			}else{
				return null;
			}

		}
		return data;
	}

	//查询所有
	public static ArrayList<NoLoginList> query() {
		List<NoLoginList> list = new Select().from(NoLoginList.class).execute();
		ArrayList<NoLoginList> arr = new ArrayList<NoLoginList>();
		if (list!=null){
			arr.addAll(list);
		}
		return arr;
	}

	//根据类型查询
	public static ArrayList<NoLoginList> quertByCollId(int collId) {
		List<NoLoginList> list = new Select().from(NoLoginList.class).where("collId=?", collId).execute();
		ArrayList<NoLoginList> arr = new ArrayList<NoLoginList>();
		if (list!=null){
			arr.addAll(list);
		}
		return arr;
	}


	//清除所有的数据
	public static void delete() {
		new Delete().from(NoLoginList.class).execute();
	}


	//根据id删除数据
	public static void delete(int objId,int collId) {
		NoLoginList data = queryData(objId, collId);
		if(data!=null){
			data.delete();
		}
	}





}
