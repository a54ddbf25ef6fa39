/*
 * Upgrades a tenant's copied template to the current formLayout of the system template it came
 * from, and can undo that. upgrade stores the copy's json bytes as a backup row, then writes back
 * the copy's json with only formLayout replaced; restore writes the backup bytes back and deletes
 * the row. While a backup exists, upgrade refuses, so a second upgrade cannot overwrite the first
 * backup.
 */
package iuap.uitemplate.upgrade;

import iuap.uitemplate.design.service.IUItemplateDesignService;
import iuap.uitemplate.rt.entity.UITempEntity;
import iuap.uitemplate.rt.service.inf.IUITempService;
import iuap.uitemplate.upgrade.entity.UITempUpgradeUpgradeEntity;
import iuap.uitemplate.upgrade.mybatis.mappers.UITempUpgradeMapper;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

/**
 * 租户模板升级：取其系统模板当前的布局，升级前的json留作备份，可还原
 */
@Service
public class UITempUpgradeService {

	@Autowired
	@Qualifier("UITempServiceImpl")
	private IUITempService formTempService;

	@Autowired
	@Qualifier("UItemplateDesignServiceImpl")
	private IUItemplateDesignService uitemplateService;

	@Autowired
	private UITempUpgradeMapper upgradeMapper;

	/**
	 * @return 升级了为true；没有系统模板或已有备份时为false，不做改动
	 */
	public boolean upgrade(String pk_temp) throws JSONException {
		UITempEntity temp = formTempService.queryTempModelByPK(pk_temp);
		// There are three refusals before anything is written: an unknown pk_temp, a template
		// without a system-template link, or a backup left by an earlier upgrade that has not been
		// restored.
		if (temp == null || StringUtils.isBlank(temp.getSys_pk_temp()) || !queryBackup(pk_temp).isEmpty()) {
			return false;
		}
		UITempEntity sysTemp = formTempService.queryTempModelByPK(temp.getSys_pk_temp());
		if (sysTemp == null) {
			return false;
		}
		UITempUpgradeUpgradeEntity backup = new UITempUpgradeUpgradeEntity();
		backup.setPk_temp_root(pk_temp);
		backup.setJsontemp(temp.getJsontemp());
		// The backup is inserted before the template changes, so restore still has the pre-upgrade
		// bytes.
		upgradeMapper.insert(backup);
		JSONObject json = new JSONObject(new String(temp.getJsontemp(), StandardCharsets.UTF_8));
		// Only formLayout is replaced, and every other key of the copy is kept; for example a copy
		// named 副本 keeps that name while its layout becomes the system template's.
		json.put("formLayout", new JSONObject(new String(sysTemp.getJsontemp(), StandardCharsets.UTF_8)).opt("formLayout"));
		uitemplateService.updateUItemp(json.toString(), temp.getPk_metadata(), pk_temp);
		return true;
	}

	/**
	 * 写回升级前的备份并删除备份
	 */
	public void restore(String pk_temp) {
		List<UITempUpgradeUpgradeEntity> backups = queryBackup(pk_temp);
		if (backups.isEmpty()) {
			return;
		}
		// pk_metadata null: the update leaves the column as it is
		uitemplateService.updateUItemp(new String(backups.get(0).getJsontemp(), StandardCharsets.UTF_8), null, pk_temp);
		// Removing the backup lets upgrade run again for this template.
		upgradeMapper.delete(pk_temp);
	}

	private List<UITempUpgradeUpgradeEntity> queryBackup(String pk_temp) {
		UITempUpgradeUpgradeEntity entity = new UITempUpgradeUpgradeEntity();
		entity.setPk_temp_root(pk_temp);
		return upgradeMapper.queryUpgradeByPk_temp_root(entity);
	}
}
