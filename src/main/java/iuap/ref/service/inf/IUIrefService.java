package iuap.ref.service.inf;

import iuap.ref.entity.UIrefEntity;

import java.util.List;

/**
 * 参照服务
 */
public interface IUIrefService {

	/**
	 * 为元数据实体登记的参照
	 */
	List<UIrefEntity> queryRefModelByPK(String pk_md);
}
