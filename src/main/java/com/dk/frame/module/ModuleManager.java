/*
 * Runs module hooks listed in the asset DKModInitCfg.dk. The JSON list is parsed into ModuleConfig
 * entries; for each entry the named class is loaded, instantiated once and called reflectively.
 * onApplicationInit, onAppStartInit and onAppExit all funnel into reflection, which differs only
 * in the hook name and parameter type it looks up. Both the parsed list and the created instances
 * stay on the singleton, so one module object receives every hook and can carry state from one to
 * the next. A failure in one module is swallowed and the loop moves on to the next entry.
 */
package com.dk.frame.module;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.dk.frame.json.JsonHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 把需要反射初始化的类到 assets目录下的 DKModInitCfg.dk 进行配置
 * 
 * 1.onApplicationInit 可以做对第三方库的初始化
 * 2.onAppStartInit 扩展型的业务或者插件初始化
 */
public class ModuleManager {

	private final String MODINIT_CFG_FILE_NAME = "DKModInitCfg.dk";
	public static final int REFLECTION_TYPE_APPLICATION = 0;//对应 onApplicationInit 反射
	public static final int REFLECTION_TYPE_APPSTART = 1;//对应 onAppStartInit 反射
	public static final int REFLECTION_TYPE_APPEXIT = 2;//对应 onAppExit 反射
	
	/**
	 * Keyed by pkgName and filled on the first hook call for each class. It is never cleared, so
	 * later hooks reuse the same object.
	 */
	private Map<String,Object> mReflectionInstances = new HashMap<String,Object>(); 

	/**
	 * Cached parse result; initConfig parses the asset again whenever this is null or empty.
	 */
	public List<ModuleConfig> mModuleConfigs = null;
	public static ModuleManager mInstance;

	public ModuleManager(){}
	
	/**
	 * Lazily creates the shared instance, and synchronized so concurrent first calls cannot create
	 * two. initConfig reads the config through mInstance, so this must have run before any hook is
	 * called.
	 */
	public static synchronized ModuleManager getInstance() {
		if(mInstance == null){
			mInstance = new ModuleManager();
		}
		return mInstance;
	}
	
	/**
	 * Calls a public onApplicationInit(Context) on each module class with the given context.
	 */
	public void onApplicationInit(Context context){
		reflection(context, REFLECTION_TYPE_APPLICATION);
	}
	
	/**
	 * Calls a public onAppStartInit(Activity) on each module with the activity itself, not its
	 * application context.
	 */
	public void onAppStartInit(Activity activity){
		reflection(activity, REFLECTION_TYPE_APPSTART);
	}
	
	/**
	 * Same walk with onAppExit(Activity); instances created by earlier hooks are reused rather
	 * than created again.
	 */
	public void onAppExit(Activity activity){
		reflection(activity, REFLECTION_TYPE_APPEXIT);
	}

	private void reflection(Context context, int type){
		Class<?> mClazz;
		Method method;
		// After the first successful parse the cached list is returned. When the asset is missing
		// or empty this is null, and the method returns after logging size 0.
		List<ModuleConfig> moduleConfig = initConfig(context.getApplicationContext());
		Log.d("ModuleManager", "moduleConfig size:" + (moduleConfig == null ? "0" : "" + moduleConfig.size()));
		if (moduleConfig == null) {
			return;
		}
		for (int i = 0; i < moduleConfig.size(); i++) {
			ModuleConfig config = moduleConfig.get(i);
			Log.d("ModuleManager", "name:" + config.getModuleName() + " pkg:" + config.getPkgName());
			// Entries with an empty pkgName are skipped. A null pkgName passes this check and
			// fails in Class.forName, landing in the NullPointerException catch below.
			if (!"".equals(config.getPkgName())) {
				try {
					try {
						// pkgName must be a fully qualified class name, and the class needs a
						// public no-argument constructor for newInstance.
						mClazz = Class.forName(config.getPkgName());
						Object instance = null;
						// The instance is cached before its hook is looked up, so a class lacking
						// one hook still keeps a single instance for the others.
						if(mReflectionInstances.containsKey(config.getPkgName())){
							instance = mReflectionInstances.get(config.getPkgName());
						}else{
							instance = mClazz.newInstance();
							mReflectionInstances.put(config.getPkgName(), instance);
						}
						method = null;
						switch (type) {
						case REFLECTION_TYPE_APPLICATION:
							// getMethod finds only public methods whose parameter type matches
							// exactly. A hook declared with some other parameter type raises
							// NoSuchMethodException, which the catches below swallow.
							method = mClazz.getMethod("onApplicationInit", Context.class);
							break;
						case REFLECTION_TYPE_APPSTART:
							method = mClazz.getMethod("onAppStartInit", Activity.class);
							break;
						case REFLECTION_TYPE_APPEXIT:
							method = mClazz.getMethod("onAppExit", Activity.class);
							break;
						}
						// invoke takes Object varargs, so both branches pass the same object. The
						// looked-up parameter type decides what is accepted, and an Activity is
						// also a Context for onApplicationInit.
						if(context instanceof Activity)
							method.invoke(instance, (Activity) context);
						else
							method.invoke(instance, context);
					} catch (ClassNotFoundException e) {
					}
				} catch (InstantiationException e) {
				} catch (IllegalAccessException e) {
				} catch (NoSuchMethodException e) {
				} catch (InvocationTargetException e) {
				} catch (NullPointerException e) {
				} catch (Exception e) {
				}
			}
		}		
	}
	
	/**
	 * Parsing happens once and is then served from mModuleConfigs. A failed or empty parse is
	 * retried on every later call.
	 */
	private List<ModuleConfig> initConfig(Context context){
		if (this.mModuleConfigs == null || this.mModuleConfigs.size() == 0) {
			// 解析模块初始化配置文件
			this.mModuleConfigs = mInstance.loadConfig(context);
		}
		return this.mModuleConfigs;
	}
	
	/**
	 * 解析模块初始化配置文件
	 * @param context
	 * @return
	 */
	private List<ModuleConfig> loadConfig(Context context){
		// An unreadable asset yields an empty string, which is treated the same as having no
		// config.
		String config = readTabConfig(context.getApplicationContext());
		if (config != null && !config.equals("")) {
			JsonHelper parser = JsonHelper.getInstance();
			return parser.parseList(config,ModuleConfig.class);
		}
		return null;
	}

	/**
	 * 将配置文件读出
	 * @param context
	 * @return
	 */
	private String readTabConfig(Context context) {
		// Appends every line with a trailing newline. On any IOException, including a missing
		// asset, the partial text is dropped and an empty string is returned.
		StringBuffer configString = new StringBuffer("");
		try {
			InputStream is = context.getAssets().open(MODINIT_CFG_FILE_NAME);
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader bufferedReader = new BufferedReader(isr);
			String line;
			while ((line = bufferedReader.readLine()) != null) {
				configString.append(line).append("\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
		return configString.toString();
	}
	
	/**
	 * 配置文件实体类
	 *
	 */
	public static class ModuleConfig implements Serializable {
		public String getModuleName() {
			return moduleName;
		}

		public void setModuleName(String moduleName) {
			this.moduleName = moduleName;
		}

		public String getPkgName() {
			return pkgName;
		}

		public void setPkgName(String pkgName) {
			this.pkgName = pkgName;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		/**
		 * pkgName is the class name handed to Class.forName. moduleName only appears in logs, and
		 * id is not read in this class.
		 */
		public String moduleName;
		public String pkgName;
		public int id;
	}
}
