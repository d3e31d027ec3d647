/*
 * Declares a static entry point that takes a context, a container and a list of recommended
 * services; its body performs no work.
 */
package com.valnetix.guotaiyayi.utils;

import android.content.Context;
import android.view.ViewGroup;

import com.valnetix.guotaiyayi.beans.RecommendServices;

import java.util.ArrayList;

public class RecommendServicesUtil {


	public static void NewRecommendServices(final Context context,final ViewGroup  container, final ArrayList<RecommendServices> list)
	{


	}


}
