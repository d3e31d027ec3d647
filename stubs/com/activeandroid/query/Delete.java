// Stand-in for ActiveAndroid (com.activeandroid.query.Delete): starts a deletion of a model's rows.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Delete {

	public From from(Class<? extends Model> table) {
		return new From(table, true);
	}
}
