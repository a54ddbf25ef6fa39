/*
 * Spring service implementing IUIrefService by passing the metadata key straight to UIrefMapper,
 * with no filtering or caching of its own.
 */
package iuap.ref.service.impl;

import iuap.ref.entity.UIrefEntity;
import iuap.ref.mybatis.mappers.UIrefMapper;
import iuap.ref.service.inf.IUIrefService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class UIrefServiceImpl implements IUIrefService {

	@Autowired
	private UIrefMapper mapper;

	@Override
	public List<UIrefEntity> queryRefModelByPK(String pk_md) {
		return mapper.queryByMd(pk_md);
	}
}
