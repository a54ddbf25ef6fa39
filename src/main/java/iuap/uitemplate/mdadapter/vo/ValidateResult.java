/*
 * Collects the aggregates to save and the keys of existing business objects to delete before they
 * are saved.
 */
package iuap.uitemplate.mdadapter.vo;

import iuap.iform.bo.entity.MDAggEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 同步元数据的结果：待保存的实体、是否有更新、保存前要删除的已有业务对象
 */
public class ValidateResult {

	private boolean update;
	private List<MDAggEntity> list = new ArrayList<MDAggEntity>();
	private List<String> pk_boList = new ArrayList<String>();

	public void addList(MDAggEntity agg) {
		list.add(agg);
		update = true;
		// Only aggregates that already have a pk_bo add a key, so new ones are saved without a
		// prior delete; every add sets update.
		String pk_bo = agg.getBoAggentity().getBo().getPk_bo();
		if (pk_bo != null) {
			pk_boList.add(pk_bo);
		}
	}

	public boolean isUpdate() {
		return update;
	}

	public List<MDAggEntity> getList() {
		return list;
	}

	public List<String> getPk_boList() {
		return pk_boList;
	}
}
