// Stand-in for ActiveAndroid (com.activeandroid.query.From): the table of a Select or Delete, narrowed by
// where() clauses (joined with AND, their ? taking the arguments in order) and run by execute().
package com.activeandroid.query;

import com.activeandroid.Model;
import com.activeandroid.QueryRunner;

import java.util.ArrayList;
import java.util.List;

public final class From {

	private final Class<? extends Model> table;
	private final boolean delete;
	private final StringBuilder where = new StringBuilder();
	private final List<Object> arguments = new ArrayList<Object>();

	From(Class<? extends Model> table, boolean delete) {
		this.table = table;
		this.delete = delete;
	}

	public From where(String clause, Object... args) {
		if (where.length() > 0) {
			where.append(" AND ");
		}
		where.append('(').append(clause).append(')');
		for (Object arg : args) {
			arguments.add(arg);
		}
		return this;
	}

	/** The selected models, in row order; a Delete deletes its rows and answers null. */
	public <T extends Model> List<T> execute() {
		String clause = where.length() > 0 ? where.toString() : null;
		if (delete) {
			QueryRunner.delete(table, clause, arguments);
			return null;
		}
		return QueryRunner.select(table, clause, arguments);
	}
}
