/*
 * Turns JSON rows into a list of bean objects by reflection. getListFromResultSet walks the cells
 * of each row, getResultSetData converts the cell text by the column's java.sql.Types code,
 * getFormBeanMethodName turns the column name into a setter name, and setFormBeanProperty finds a
 * setter whose parameter fits the value and calls it. Each bean also gets the row count through
 * the RN name. No state is kept between calls.
 */
package org.tortera;

import android.util.Log;

import java.lang.reflect.Method;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppDAOSupport {
	 /**
	  * Maps a java.sql.Types code to the value passed to a setter. Text and unknown types stay
	  * String, integer types become Integer, BIGINT becomes Long, and FLOAT, DOUBLE and NUMERIC
	  * become Double. A numeric column holding non-numeric text throws NumberFormatException.
	  */
	 private static Object getResultSetData(String strData,int dataType) {
	        Object objValue = null;
	        switch (dataType) {
	            case Types.CHAR:
	            case Types.VARCHAR:
	            case Types.LONGVARCHAR:
	                objValue = strData;
	                break;
	            case Types.TINYINT:
	            case Types.SMALLINT:
	            case Types.INTEGER:
	                objValue = Integer.valueOf(strData);
	                break;
	            case Types.BIGINT:
	                objValue = Long.valueOf(strData);
	                break;
	            case Types.FLOAT:
	            case Types.DOUBLE:
	            case Types.NUMERIC:
	                objValue = Double.valueOf(strData);
	                break;
	            // DECIMAL, REAL, DATE and other codes not listed above land here, so the value
	            // stays a String and only a setter taking String will receive it.
	            default:
	                objValue = strData;
	                break;
	        }
	        return objValue;
	    }

	    /**
	     * Capitalises each underscore-separated part and lower-cases the rest, so ORG_CODE gives
	     * setOrgCode and ORGMNUI_ORGFRM_CODE gives setOrgmnuiOrgfrmCode, while RN maps to
	     * setTotalRecords. An empty part, from an empty name or a doubled or trailing underscore,
	     * makes substring throw.
	     */
	    private static String getFormBeanMethodName(String col) {
	        String retVal = null;
	        if (col.equals("RN")){
	           retVal="setTotalRecords";
	        } else {
	        StringBuffer methodName = new StringBuffer();
	            methodName.append("set");
	            //Start from the beginning
	            int pos = col.indexOf('_');

	            while (pos != -1) {
	                methodName.append(col.substring(0,1).toUpperCase());
	                methodName.append(col.substring(1, pos).toLowerCase());
	                col = col.substring(pos + 1);
	                pos = col.indexOf('_');
	            }
	            methodName.append(col.substring(0,1).toUpperCase());
	            methodName.append(col.substring(1).toLowerCase());

	         retVal = methodName.toString();
	        }
	        return retVal;
	    }


	    /**
	     * Picks the setter overload by the value's boxed type: Long needs a long parameter,
	     * Integer an int, anything else a String. A Double tries double, then int, then long,
	     * truncating for the last two, so 3.9 reaches setX(int) as 3. A missing setter is only
	     * logged and the property stays unset; errors thrown by the setter propagate.
	     */
	    private static void setFormBeanProperty(Object formBean, String methodName, Object dataValue) throws Exception {
	        Method method = null;
	        try {
	        	if(dataValue instanceof Double) {
	        		try {
	        			method = formBean.getClass().getMethod(methodName, double.class);
	        		} catch (NoSuchMethodException ex) {
	        			try {
	        				method = formBean.getClass().getMethod(methodName, int.class);
	        				dataValue = ((Double)dataValue).intValue();
	        			} catch (NoSuchMethodException ey) {
	        				method = formBean.getClass().getMethod(methodName, long.class);
	        				dataValue = ((Double)dataValue).longValue();
	        			}
	        		}
	            } else if(dataValue instanceof Long){
	    			method = formBean.getClass().getMethod(methodName, long.class);
	    		}else if(dataValue instanceof Integer){
	    			method = formBean.getClass().getMethod(methodName, int.class);
	        	} else {
	        		method = formBean.getClass().getMethod(methodName, String.class);
	        	}
	            method.invoke(formBean, dataValue);

	        } catch (NoSuchMethodException e) {
	            Log.e("ERROR","Unknown method on form bean " + formBean.getClass() + ": " + methodName);
	        }

	    }

	/**
	 * Only the first element of jsoncolumnArr is read, as an object from column name to an Integer
	 * Types code; a row key absent there makes get throw. With no column entry the result is empty
	 * even when rows exist. formbean needs a public no-arg constructor.
	 */
	public List<?> getListFromResultSet(Class  formbean, JSONArray jsoncolumnArr,JSONArray jsonDtArr)
			throws Exception {
		List<Object> arrayList = new ArrayList<Object>();
		long totalRecords = jsonDtArr.length();

		JSONObject columnJsonObject;
		// column data types are read from the first entry
		if (jsoncolumnArr.length() > 0) {
			columnJsonObject = (JSONObject) jsoncolumnArr.get(0);
			for (int j = 0; j < jsonDtArr.length(); j++) {
				Object formReturnVal = formbean.newInstance();
				JSONObject dtiObject = (JSONObject) jsonDtArr.get(j);
				for (int p = 0; p < dtiObject.length(); p++) {
					Iterator<String> iterator = dtiObject.keys();
					while (iterator.hasNext()) {
						String key = iterator.next();
						// A null cell sets nothing, so the bean keeps its default value.
						if (dtiObject.isNull(key)) {
							continue;
						}
						String value = dtiObject.getString(key);
						int dataType = ((Integer) columnJsonObject.get(key)).intValue();
						setFormBeanProperty(formReturnVal, getFormBeanMethodName(key), getResultSetData(value, dataType));

					}
				}
				// totalRecords is the full row count, the same on every bean: three rows give each
				// bean 3, boxed as a Long so setTotalRecords(long) is found.
				setFormBeanProperty(formReturnVal, getFormBeanMethodName("RN"), totalRecords);
				arrayList.add(formReturnVal);
			}
		}
		return arrayList;
	}


}
