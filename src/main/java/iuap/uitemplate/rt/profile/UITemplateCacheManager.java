/*
 * Keeps template entities in one shared in-memory map keyed by pk_temp, reached through
 * getInstance; putModelEntity adds or replaces an entry.
 */
package iuap.uitemplate.rt.profile;

import iuap.uitemplate.rt.entity.UITempEntity;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 已保存模板的内存缓存
 */
public class UITemplateCacheManager {

	private static final UITemplateCacheManager instance = new UITemplateCacheManager();

	/**
	 * Synchronized wrapper, so puts from several threads don't corrupt the map; a repeated pk_temp
	 * overwrites the earlier entity.
	 */
	private final Map<String, UITempEntity> entities = Collections.synchronizedMap(new HashMap<String, UITempEntity>());

	public static UITemplateCacheManager getInstance() {
		return instance;
	}

	public void putModelEntity(String pk_temp, UITempEntity entity) {
		entities.put(pk_temp, entity);
	}
}
