/*
 * Builds SQL WHERE-clause text from column, operator and value conditions that can nest into
 * groups. Each node keeps a list whose first entry is either the node itself (four-argument
 * constructor) or a condition it wraps (single-argument constructor), and addCondition appends
 * further entries. toSql walks that list and joins each later entry with AND or OR from that
 * entry's isAnd flag. It recurses into entries that are groups and adds parentheses when the list
 * has more than one entry.
 */
package Tian.Tool.SqliteHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 条件类，多条件时可通过addCondition组合
 */
public class TA_Condition{
	public enum ConditionType{
		Equal,
		Greater,
		GreaterEqual,
		Less,
		LessEqual,
		Contain
	}
	
	/**
	 * 条件类构造方法
	 * @param type 条件类型
	 * @param columnName 字段名称
	 * @param value 条件值
	 * @param isAnd 是否以AND与前一个条件连接，否则为OR
	 */
	public TA_Condition(ConditionType type,String columnName,Object value,boolean isAnd) {
		this.type = type;
		this.columnName = columnName;
		this.value = value;
		this.isAnd = isAnd;
		this.conditions = new ArrayList<>();
		this.conditions.add(this);
	}
	
	private ConditionType type;
	private String columnName;
	private Object value;
	private boolean isAnd; //与前一个条件的连接方式AND/OR ， 第一个此变量无意义
	/**
	 * Entries rendered by toSql; the isAnd flag of index 0 is never read.
	 */
	private List<TA_Condition> conditions;

	/**
	 * Dates become epoch milliseconds, Booleans become 1 or 0, and anything else goes through
	 * String.valueOf. Single quotes are then doubled and the result is quoted after a bracketed
	 * column name, so Equal on column c with value a'b gives [c]='a''b'. value must be non-null,
	 * since its class is read first. Contain passes the value through unchanged, so any LIKE
	 * wildcards must already be in it.
	 */
	private String formatCondition(TA_Condition condition){
		String val ;
		if(condition.value.getClass() == Date.class){
            val = String.valueOf(((Date)condition.value).getTime());
        }else if(condition.value.getClass() == Boolean.class || condition.value.getClass().getName().equals("boolean")){
            val = (Boolean)condition.value ? "1" : "0";
        }else{
            val = String.valueOf(condition.value);
        }
		// 转义单引号，防止SQL注入
		val = val.replace("'", "''");
		switch (condition.type){
			case Equal:{
				return String.format("[%s]='%s'",condition.columnName,val);
			}
			case Greater:{
				return String.format("[%s]>'%s'",condition.columnName,val);
			}
			case GreaterEqual:{
				return String.format("[%s]>='%s'",condition.columnName,val);
			}
			case Less:{
				return String.format("[%s]<'%s'",condition.columnName,val);
			}
			case LessEqual:{
				return String.format("[%s]<='%s'",condition.columnName,val);
			}
			case Contain:{
				return String.format("[%s] LIKE '%s'",condition.columnName,val);
			}
		}
		return "";
	}

	public Boolean removeCondition(TA_Condition condition) {
	    return this.conditions.remove(condition);
    }

	public String getColumnName(){
		return this.columnName;
	}

	public Object getValue(){
		return this.value;
	}

	public Boolean addCondition(TA_Condition condition){
		return this.conditions.add(condition);
	}

	public ConditionType getType(){
		return this.type;
	}

	/**
	 * Example: leaf a for [x]='1' with leaf b for [y]='2' (isAnd false) added renders as ([x]='1'
	 * OR [y]='2'); a single-entry list renders without parentheses.
	 */
	public String toSql(){
		StringBuilder builder = new StringBuilder();
		if(this.conditions.size()>1)
			builder.append("(");

		if(this.conditions.get(0).conditions != this.conditions)
			builder.append(this.conditions.get(0).toSql());
		else
			builder.append(formatCondition(this.conditions.get(0)));

		for (int i = 1; i < this.conditions.size(); i++) {
			if(this.conditions.get(i).isAnd)
				builder.append(" AND ");
			else
				builder.append(" OR ");
			// Entries holding more than one condition, or wrapping a group, render through their own toSql.
			if(this.conditions.get(i).conditions.size() > 1 || this.conditions.get(i).conditions.get(0) != this.conditions.get(i))
				builder.append(this.conditions.get(i).toSql());
			else
				builder.append(formatCondition(this.conditions.get(i)));
		}

		if(this.conditions.size()>1)
			builder.append(")");
		return builder.toString();
	}

	/**
	 * This also clears the node's own entry; toSql reads index 0, so add a condition before
	 * rendering again.
	 */
	public void clearConditions(){
		if(this.conditions != null)
			this.conditions.clear();
	}

	/**
	 * Type, column, value and isAnd keep their defaults, so when this wrapper is added to another
	 * list it is joined with OR.
	 */
	public TA_Condition(TA_Condition condition){
		this.conditions = new ArrayList<>();
		this.conditions.add(condition);
	}
}
