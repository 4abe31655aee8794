/*
 * Resolves resources by name at run time. The get...Id methods ask Resources.getIdentifier for a
 * name and type within the app's package. The styleable getters instead read static fields of the
 * generated R class by reflection. DialogHelper and StorageUtil use these lookups for strings and
 * drawables.
 */
package com.norlavex.platform.utils;

import android.content.Context;

import java.lang.reflect.Field;

public final class ResourceUtil {
	
	
    // 获取资源布局 id.
	public static int getLayoutId( Context context, String name) {
		
	    // getIdentifier returns 0 when no resource of that name and type exists, so every id
	    // getter here yields 0 for not found.
	    return context.getResources().getIdentifier(name, "layout", context.getPackageName());
	}

    // 获取尺寸资源 id.
	public static int getDimenId( Context context, String name) {
		
	    return context.getResources().getIdentifier(name, "dimen", context.getPackageName());
	}

    // 获取字符串资源 id.
	public static int getStringId( Context context, String name) {
	
	    return context.getResources().getIdentifier( name, "string", context.getPackageName());
	}

    // 获取可绘制资源 id.
	public static int getDrawableId( Context context, String name) {
		
	    return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}

	// 获取风格资源 id.
	public static int getStyleId( Context context, String name) {

	    return context.getResources().getIdentifier(name, "style", context.getPackageName());
	}

	public static int getViewId(Context context,String name) {
		
	    return context.getResources().getIdentifier(name, "id", context.getPackageName());
	}

    // 获取颜色资源 id.
	public static int getColorId(Context context,String name) {
		
	    return context.getResources().getIdentifier(name, "color", context.getPackageName());
	}

	// 从应用的 R.styleable 获取属性数组.
	public static int[] getStyleableArray(Context context, String name) {

		return (int[]) findStaticField(context, name, "styleable");
	}

	// 从应用的 R.styleable 获取属性 Int.
	public static int getStyleableInt(Context context, String name ) {
     
		// If the field is missing, findStaticField returns null and unboxing it throws
		// NullPointerException.
		return ((Integer)findStaticField(context, name, "styleable")).intValue();
	}

	// 从 R.xx.XX 获取静态资源数值.
	private static Object findStaticField( Context context, String fieldName, String clazzName  ) {
		
		Object result = null;
		
		// The R class name is the package name plus .R; for example, package a.b gives a.b.R.
		String rClassName = context.getPackageName() + ".R";
		
		try {
			
			Class rClass = Class.forName( rClassName );
			// getClasses lists the public nested classes, such as styleable. Each one whose simple
			// name matches clazzName is searched for a public field named fieldName.
			Class[] childClasses = rClass.getClasses();
			for( Class childClazz : childClasses ) {
				
				if( childClazz.getSimpleName().equals( clazzName ) ) {
					Field tmpField = null ;
					for( Field field : childClazz.getFields() ) {
						if( field.getName().equals( fieldName ) ) {
							tmpField = field;
							break;
						}
					}
					
					if( tmpField != null ) {
						
						// A static field needs no instance, hence get(null); any reflection
						// failure is printed and null is returned.
						return tmpField.get( null );
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
}
