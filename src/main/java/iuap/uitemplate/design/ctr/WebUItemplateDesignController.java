/*
 * Spring MVC controller behind the UI template designer, taking either single request parameters
 * or a `data` JSON string whose `form` object carries fields such as `id`, `name` and `tenant_id`.
 * Handlers pass these to the template design service, the template nexus service (funnode/nexuskey
 * links per tenant) or the upgrade service, then write the result back as JSON through
 * `writeJSON`. `queryUITemplateList` builds a category tree, either per tenant from nexus rows or
 * for system templates grouped by metadata component. `copyUITemplate` chains a template read, a
 * save and nexus row inserts, while `enableUITemplate` flips the default flag among one nexus
 * group's rows.
 */
package iuap.uitemplate.design.ctr;

import freemarker.template.SimpleHash;
import freemarker.template.Template;

import iuap.bo.service.impl.BOQueryServiceImpl;
import iuap.iform.base.exception.BusinessException;
import iuap.iform.bo.entity.MDCompoentEntity;
import iuap.uitemplate.base.context.Platform;
import iuap.uitemplate.base.render.TemplateFreeMarkerConfigurer;
import iuap.uitemplate.base.util.json.Json2ObjectUtils;
import iuap.uitemplate.design.service.IUItemplateDesignService;
import iuap.uitemplate.rt.entity.UITempEntity;
import iuap.uitemplate.rt.entity.UITempNexusEntity;
import iuap.uitemplate.rt.service.inf.IUITempNexusService;
import iuap.uitemplate.upgrade.UITempUpgradeService;
import iuap.uitemplate.upgrade.entity.UITempUpgradeUpgradeEntity;
import iuap.uitemplate.upgrade.mybatis.mappers.UITempUpgradeMapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

import uap.web.util.GeneratePKUtil;

@Controller
@RequestMapping("/uitemplate_ctr/uitemplate_design_ctr")
public class WebUItemplateDesignController
{
	
	@Autowired
	@Qualifier("UItemplateDesignServiceImpl")
	private IUItemplateDesignService uitemplateService;
	
	@Autowired
	@Qualifier("UITempNexusServiceImpl")
	private IUITempNexusService uiTempNexusService;
	
	@Autowired
	private TemplateFreeMarkerConfigurer cfg;
	
	@Autowired
	@Qualifier("BOQueryServiceImpl")
	private BOQueryServiceImpl boQueryServiceImpl;
	
	@Autowired
	@Qualifier("UITempUpgradeService")
	private UITempUpgradeService tempUpgradeService;
	
	/**
	 * Read only by `queryUITemplateList`, which fetches upgrade records so `isUpgrade` can flag
	 * each listed template.
	 */
	@Autowired
	UITempUpgradeMapper upgradeMapper;
	
	/**
	 * 根据uitemplate的pk_temp查询模板json
	 * @param request
	 * @param response
	 */
	@RequestMapping(value="/queryTemplate",method = RequestMethod.GET)
	@ResponseBody
	public void queryTemplate(HttpServletRequest request, HttpServletResponse response)
	{
		try
		{			
			// A missing parameter yields null, which is handed to the service unchanged.
			String pk_temp = request.getParameter("pk_temp");
			String returnJson = uitemplateService.getTemplateJson(pk_temp);
			// `String.valueOf` writes the text "null" when the service returns null, instead of
			// throwing.
			writeJSON(response, String.valueOf(returnJson));
		}
		catch (Exception e)
		{
			// Any failure is logged and answered with status 500 and no body; the exception is not
			// rethrown.
			Platform.getUITemplateLogger().error(e.getMessage(),e);
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}
		
	}
	
	/**
	 * 根据uitemplate的pk_temp删除模板记录
	 * @param request
	 * @param response
	 */
	@RequestMapping(value="/deleteTemplate",method = RequestMethod.POST)
	@ResponseBody
	public void deleteTemplate(HttpServletRequest request, HttpServletResponse response, String data) throws IOException
	{
		// `data` must be JSON holding a `form` object whose `id` is the template key; a missing
		// `form` makes the next lines fail on a null map.
		Map<String, Object> mJsonToMap = Json2ObjectUtils.string2Map(data);
		Map<String,Object> map=(Map<String, Object>) mJsonToMap.get("form");
		String pk_temp = (String) map.get("id");
		// With a null or empty id nothing is written, so the client gets an empty response.
		if (pk_temp != null && !"".equals(pk_temp))
		{
			String returnJson = uitemplateService.deleteForm(pk_temp);
			writeJSON(response, String.valueOf(returnJson));
		}
	}
	
	
	/**
	 * 根据uitemplate的json模型保存或更新uitemplate模板记录
	 * @param request
	 * @param response
	 */
	@RequestMapping(value="/saveTemplate",method = RequestMethod.POST)
	@ResponseBody
	public void saveTemplate(HttpServletRequest request, HttpServletResponse response,String data,String pkMetadata, String pk_temp) throws Exception,
			IOException
	{
		// Normalizes `form.sysflag` before the JSON reaches the service.
		String json = getJsonValue(data);
		String returnJson = "";
		// A blank `pk_temp` means a new template is created; otherwise the existing one is updated
		// with the same JSON and metadata key.
		if (StringUtils.isBlank(pk_temp)) {
			returnJson = uitemplateService.saveUItemp(json, pkMetadata);
		} else {
			returnJson = uitemplateService.updateUItemp(json, pkMetadata, pk_temp);
		}
		writeJSON(response, String.valueOf(returnJson));
	}
	
	/**
	 * 模板重命名
	 * @param request
	 * @param response
	 * @param data
	 * @throws Exception
	 * @throws IOException
	 */
	@RequestMapping(value="/renameTemplate",method = RequestMethod.POST)
	@ResponseBody
	public void renameTemplate(HttpServletRequest request, HttpServletResponse response,String data) throws Exception,
			IOException
	{
		Map<String, Object> mJsonToMap = Json2ObjectUtils.string2Map(data);
		Map<String,Object> map=(Map<String, Object>) mJsonToMap.get("form");
		String pk_temp = (String)map.get("id");
		String rename = (String)map.get("name");
		
		String returnJson = "";
		// When the id is blank no rename happens and an empty string is written as the body.
		if (StringUtils.isNotBlank(pk_temp)) {
			returnJson = uitemplateService.renameUItemp(rename, pk_temp);
		}
		writeJSON(response, String.valueOf(returnJson));
	}
	
	/**
	 * 补充json中的固定值
	 * @param data
	 * @return
	 * @throws IOException 
	 * @throws JSONException 
	 */
	private String getJsonValue(String data) throws IOException, JSONException {
		// Throws `JSONException` when `data` is not a JSON object; input without a `form` key is
		// returned unchanged.
		JSONObject json = new JSONObject(data);
		if(json.has("form")){
			JSONObject jsonObject = json.getJSONObject("form");
			// Only an explicit "N" survives: a missing flag, "Y", "n" or "" all become "Y", so
			// saved templates count as system ones unless marked otherwise.
			if(!jsonObject.has("sysflag") || !"N".equals(jsonObject.getString("sysflag"))){
				jsonObject.put("sysflag", "Y");
			}
		}
		return String.valueOf(json);
	}

	/**
	 * 根据pk_md查询参照json
	 * @param request
	 * @param response
	 */
	@RequestMapping(value="/queryRef",method = RequestMethod.POST)
	@ResponseBody
	public void queryRef(HttpServletRequest request, HttpServletResponse response)
	{
		try {			
			String pk_md = request.getParameter("pk_md");
			// The service result is serialized as a JSON array; errors go to the same 500 path as
			// `queryTemplate`.
			JSONArray arr = uitemplateService.getRefJson(pk_md);
			writeJSON(response, String.valueOf(arr));
		} catch (Exception e) {
			Platform.getUITemplateLogger().error(e.getMessage(),e);
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}
		
	}
	
	/**
	 * 读取模板管理页面
	 * @param request
	 * @param response
	 */
	@RequestMapping(value="/manage",method = RequestMethod.GET)
	@ResponseBody
	public void managePage(HttpServletRequest request, HttpServletResponse response)
	{
		try
		{
			// The page is read from `/WEB-INF/tmpl/manage.html` under the platform base directory
			// and decoded as UTF-8.
			File templateFile = new File(Platform.getBaseHome() + "/WEB-INF/tmpl/manage.html");
			Reader reader = new InputStreamReader(new FileInputStream(templateFile), "UTF-8");
			Template template = new Template(templateFile.getName(), reader, cfg.getConfiguration());
			// The data model is empty, so the page can use only FreeMarker directives and settings
			// from the shared configuration, not request data.
			SimpleHash troot = new SimpleHash();
			StringWriter writer = new StringWriter();
			template.process(troot, writer);
			String html = writer.toString();
			response.setCharacterEncoding("UTF-8");
			response.getWriter().write(html);
		}
		 catch (Exception ex)
	    {
		      // Failures are only logged, so the client may get a blank 200 response.
		      Platform.getUITemplateLogger().error(ex.getMessage(),ex);
	    }
	}
	
	@RequestMapping(value="/queryUITemplateList",method = RequestMethod.POST)
	@ResponseBody
	public void queryUITemplateList(HttpServletRequest request, HttpServletResponse response,String data) throws BusinessException, IOException
	{
		Map<String, Object> mJsonToMap = Json2ObjectUtils.string2Map(data);
		// Commons Lang `ObjectUtils.toString` gives "" for a missing key, so the blank check below
		// covers absent and empty tenants alike.
		String tenant_id = ObjectUtils.toString(mJsonToMap.get("tenant_id"));
		// The system template view is chosen only when the tenant is blank and `type` is exactly
		// "sys"; any tenant, or any other type, gives the tenant tree.
		if(StringUtils.isNotBlank(tenant_id) || !"sys".equals(String.valueOf(mJsonToMap.get("type")))){
			// An empty entity is the filter; the rows are kept for `isUpgrade` checks on each
			// listed form.
			List<UITempUpgradeUpgradeEntity> upgradeList = upgradeMapper.queryUpgradeByPk_temp_root(new UITempUpgradeUpgradeEntity());
			List<UITempNexusEntity> funnodeList = uiTempNexusService.queryNode(tenant_id);
			Map resultMap = new HashMap();
			// Builds three levels: funnode categories, then one nexus category per distinct
			// nexuskey, then the forms linked through nexus rows.
			if(funnodeList!=null && funnodeList.size()>0){
				JSONArray formCategoriesArray = new JSONArray();
				for (int j = 0; j < funnodeList.size(); j++){
					Map formCategory = new HashMap();
					JSONArray nexusFormsArray = new JSONArray();
					List<UITempNexusEntity> queryDistinctNexuskeyList = uiTempNexusService.queryDistinctNexuskey(tenant_id,
							funnodeList.get(j).getFunnode());
					if (queryDistinctNexuskeyList != null && queryDistinctNexuskeyList.size() > 0){
						for(int i = 0; i < queryDistinctNexuskeyList.size(); i++){
							// An empty pk_temp filter fetches every nexus row for this tenant,
							// funnode and nexuskey.
							List<UITempNexusEntity> uiTempNexusList = uiTempNexusService.queryTempNexusModelByPK(tenant_id,
									"", funnodeList.get(j).getFunnode(), queryDistinctNexuskeyList.get(i).getNexuskey());
							String[] pk_tempstr = null;
							if (uiTempNexusList != null && uiTempNexusList.size() > 0)
							{
								Map nexusCategory = new HashMap();
								JSONArray nexusFormsJa = new JSONArray();
								// One array of length 1 is reused for each nexus row, since
								// `getTempList` takes an array of keys.
								pk_tempstr = new String[1];
								for (int m = 0; m < uiTempNexusList.size(); m++) {
									pk_tempstr[0] = uiTempNexusList.get(m).getPk_temp();
									List<UITempEntity> tempUserList = uitemplateService.getTempList("",pk_tempstr);
									// Nexus rows whose template no longer exists are dropped from
									// the forms list.
									if (tempUserList != null && tempUserList.size() > 0) {
										String [] sysRootPkTemp = {uiTempNexusList.get(m).getRoot_pk_temp()};
										// The root template gives `rootsysname`, which is set only
										// when that root is found.
										List<UITempEntity> sysList = uitemplateService.getTempList("",sysRootPkTemp);
										Map<String, Object> form = new HashMap<String, Object>();
										form.put("name", tempUserList.get(0).getTempform_name());
										form.put("id", tempUserList.get(0).getPk_temp());
										if (sysList != null && sysList.size() > 0) {
											form.put("rootsysname", sysList.get(0).getTempform_name());
										}
										form.put("sysflag", uiTempNexusList.get(m).getSysflag());
										form.put("funnode", funnodeList.get(j).getFunnode());
										form.put("nexuskey", queryDistinctNexuskeyList.get(i).getNexuskey());
										form.put("isdefault", uiTempNexusList.get(m).getIsdefault());
										boolean upgrade  = isUpgrade(upgradeList,uiTempNexusList.get(m).getPk_temp());
										// "Y" means no upgrade record names this template as its
										// root; see `isUpgrade`.
										form.put("upgradestate", upgrade?"Y":"N");
										JSONObject jsonBO = new JSONObject(form);
										nexusFormsJa.put(jsonBO);
									}
								}
								
								// A nexus category is added even if every row was dropped, leaving
								// an empty `forms` array.
								nexusCategory.put("name", queryDistinctNexuskeyList.get(i).getNexuskey());
								nexusCategory.put("id", queryDistinctNexuskeyList.get(i).getPk_nexus());
								nexusCategory.put("forms", nexusFormsJa);
								JSONObject nexusCategoryJson = new JSONObject(nexusCategory);
								nexusFormsArray.put(nexusCategoryJson);
							}
						}
					}
					
					formCategory.put("name",  funnodeList.get(j).getFunnode());
					// Category ids come from the loop index, so the third funnode gets "funnode2".
					formCategory.put("id", "funnode"+j);
					formCategory.put("type", "usertempList");
					formCategory.put("forms", nexusFormsArray);
					formCategoriesArray.put(new JSONObject(formCategory));
				}
				// With no funnodes the map stays empty and the response is just "{}".
				resultMap.put("formCategories", formCategoriesArray);
			}
			JSONObject returnJson = new JSONObject(resultMap);
			writeJSON(response, String.valueOf(returnJson));
		}else{
			List<UITempEntity> tempList = uitemplateService.querysysList("");
			HashMap<String,String> systempNameMap = new HashMap<String,String>();
			// The set removes duplicate metadata keys, so each component is looked up once even
			// when many templates share it.
			Set<String> pk_mdset = new HashSet<String>();
			Map resultMap = new HashMap();
			if (tempList != null && tempList.size() > 0) {
				for (UITempEntity uiTempEntity : tempList) {
					pk_mdset.add(uiTempEntity.getPk_metadata());				
				}
				Iterator it = pk_mdset.iterator();  
				while (it.hasNext()) {
					List<MDCompoentEntity> mdList = boQueryServiceImpl.getMDComponentListBypkMd(String.valueOf(it.next()));
					if(mdList!=null && mdList.size()>0){
						// Keyed by component id, which is later compared with each template's
						// `pk_metadata`; metadata with no component rows gives no category, so its
						// templates are left out.
						systempNameMap.put(mdList.get(0).getMd_component_id(), mdList.get(0).getDisplayname());
					}
				}  
				// `HashMap` iteration order is unspecified, so category order in the response can
				// vary between calls.
				Iterator entries = systempNameMap.entrySet().iterator();
				JSONArray formCategoriesArray = new JSONArray();
				while (entries.hasNext()) {
					Map.Entry entry = (Map.Entry) entries.next(); 
					String key = (String) entry.getKey();
					String value = (String) entry.getValue();
					
					Map formCategory = new HashMap();
					JSONArray formsJa = new JSONArray();
					if (tempList != null && tempList.size() > 0) {
						// Each category scans the whole template list and keeps entries whose
						// `pk_metadata` equals the category key, so the cost grows as categories
						// times templates.
						for (int i = 0; i < tempList.size(); i++) {
							Map<String, Object> form = new HashMap<String, Object>();
							form.put("name", tempList.get(i).getTempform_name());
							form.put("id", tempList.get(i).getPk_temp());
							if(key.equals(tempList.get(i).getPk_metadata())){
								JSONObject jsonBO = new JSONObject(form);
								formsJa.put(jsonBO);
							}
						}
						formCategory.put("name",  value);
						formCategory.put("id", key);
						formCategory.put("forms", formsJa);
						formCategoriesArray.put(new JSONObject(formCategory));
					}
				}
				resultMap.put("formCategories", formCategoriesArray);
			}	
			JSONObject returnJson = new JSONObject(resultMap);
			writeJSON(response, String.valueOf(returnJson));
		}
			
		
	}
	/**
	 * 判断是否可以升级
	 * @param upgradeList
	 * @param pk_temp
	 * @return
	 */
	private boolean isUpgrade(List<UITempUpgradeUpgradeEntity> upgradeList, String pk_temp) {
		// With no upgrade records every template counts as upgradable.
		if(upgradeList == null || upgradeList.size() == 0){
			return true;
		}else{
			for(UITempUpgradeUpgradeEntity upgradeEntity:upgradeList){
				// Example: if one record has root "T1", then `isUpgrade(list, "T1")` is false and
				// `isUpgrade(list, "T2")` is true.
				if(upgradeEntity.getPk_temp_root().equals(pk_temp)){
					return false;
				}
			}
			return true;
		}
	}
	
	@RequestMapping(value="/copyUITemplate",method = RequestMethod.POST)
	@ResponseBody
	public void copyUITemplate(HttpServletRequest request, HttpServletResponse response,String data) throws JSONException, IOException
	{
		Map<String, Object> mJsonToMap = Json2ObjectUtils.string2Map(data);
		Map<String,Object> map=(Map<String, Object>) mJsonToMap.get("form");
		String sys_pk_temp = (String) map.get("id");
		String name = (String) map.get("name");
		String tenant_id = (String) map.get("tenant_id");
		String funnode = (String) map.get("funnode");
		String nexuskey = (String) map.get("nexuskey");
		String ischecked = (String) map.get("ischecked");
		String tempType = (String) map.get("tempType");
		// The source template's JSON is the starting point; only the fields set below change
		// before it is saved as a new template.
		String returnJson = uitemplateService.getTemplateJson(sys_pk_temp);
		String pkMetadata = "";
		JSONObject json = new JSONObject(returnJson);
		if(json.has("form")){
			JSONObject jsonObject = json.getJSONObject("form");
			jsonObject.put("name", name);
			jsonObject.put("sys_pk_temp", sys_pk_temp);
			jsonObject.put("tenant_id", tenant_id);
			// Copies are always marked non-system, unlike `saveTemplate`, which turns anything but
			// "N" into "Y".
			jsonObject.put("sysflag", "N");
			if (StringUtils.isNotBlank(tempType)) {
				jsonObject.put("temptype", tempType);
			}
			if(jsonObject.has("pkMetadata")){
				pkMetadata = jsonObject.getString("pkMetadata");
			}
		}
		// Saved through the create path, so the copy gets its own key; `pkMetadata` stays "" if
		// the source form lacked it.
		returnJson = uitemplateService.saveUItemp(String.valueOf(json), pkMetadata);
		JSONObject jsondata = new JSONObject(returnJson);
		String pk_temp = "";
		if (jsondata.has("form")){
			JSONObject jsonObject = jsondata.getJSONObject("form");
			// The new key from the save response; it stays "" if that response has no `form`.
			pk_temp = jsonObject.getString("pk_temp");
		}
		// "no" clears the funnode and nexuskey filters before the nexus lookup below.
		if ("no".equals(ischecked)) {
			funnode = "";
			nexuskey = "";
		}
		// Only user-type copies get nexus rows; for other types the save result is returned as is.
		if ("user".equals(tempType)) {
			List<UITempNexusEntity> uiTempNexusList = uiTempNexusService.queryTempNexusModelByPK(tenant_id,
					sys_pk_temp, funnode, nexuskey);
			if (uiTempNexusList != null && uiTempNexusList.size() > 0) {
				for (int i = 0; i < uiTempNexusList.size(); i++) {
					// With a tenant, each copied row becomes non-system and non-default, and keeps
					// its root or takes the source template as root.
					if (StringUtils.isNotBlank(tenant_id)) {
						uiTempNexusList.get(i).setSysflag("N");
						uiTempNexusList.get(i).setIsdefault("N");
						if (StringUtils.isBlank(uiTempNexusList.get(i).getRoot_pk_temp())) {
							uiTempNexusList.get(i).setRoot_pk_temp(sys_pk_temp);
						}
					}
					uiTempNexusList.get(i).setPk_temp(pk_temp);
					// A fresh `pk_nexus` makes each row an insert of a new link to the copy,
					// leaving the source rows in place.
					uiTempNexusList.get(i).setPk_nexus(GeneratePKUtil.generateId());
					uiTempNexusService.addSaveTempNexusModel(uiTempNexusList.get(i));
				}
				// 返回模板名称给前端
				String[] pk_tempstr = new String[1];
				// The name returned as `rootsysname` comes from the first row's root template, or
				// from the copy itself when it has no root.
				if (StringUtils.isBlank(uiTempNexusList.get(0).getRoot_pk_temp())) {
					pk_tempstr[0] = uiTempNexusList.get(0).getPk_temp();
				} else {
					 pk_tempstr[0] = uiTempNexusList.get(0).getRoot_pk_temp();
				}
				List<UITempEntity> tempUserList = uitemplateService.getTempList("", pk_tempstr);
				if (tempUserList != null && tempUserList.size() > 0) {
					if(jsondata.has("form")){
						JSONObject jsonObject = jsondata.getJSONObject("form");
						jsonObject.put("rootsysname", tempUserList.get(0).getTempform_name());
					}
				}
			}
		}
		writeJSON(response, String.valueOf(jsondata));
	}
	
	@RequestMapping(value="/enableUITemplate",method = RequestMethod.POST)
	@ResponseBody
	public void enableUITemplate(HttpServletRequest request, HttpServletResponse response,String data) throws JSONException, IOException
	{
		Map<String, Object> mJsonToMap = Json2ObjectUtils.string2Map(data);
		Map<String,Object> map=(Map<String, Object>) mJsonToMap.get("form");
		String pk_temp = (String) map.get("id");
		String tenant_id = (String) map.get("tenant_id");
		String funnode = (String) map.get("funnode");
		String nexuskey = (String) map.get("nexuskey");
		List<UITempNexusEntity> uiTempNexusList = uiTempNexusService.queryTempNexusModelByPK(tenant_id,
				"", funnode, nexuskey);
		if (uiTempNexusList != null && uiTempNexusList.size() > 0) {
			for (int i = 0; i < uiTempNexusList.size(); i++) {
				// Example: rows A (default "Y"), B and C with B enabled: B is set to "Y", A is
				// cleared to "", C is not written. With a blank tenant no row changes.
				if (StringUtils.isNotBlank(tenant_id) && pk_temp.equals(uiTempNexusList.get(i).getPk_temp())) {
					uiTempNexusList.get(i).setIsdefault("Y");
					uiTempNexusService.updateTempNexusModel(uiTempNexusList.get(i));
				} else if(StringUtils.isNotBlank(tenant_id) && "Y".equals(uiTempNexusList.get(i).getIsdefault())){
					uiTempNexusList.get(i).setIsdefault("");
					uiTempNexusService.updateTempNexusModel(uiTempNexusList.get(i));
				}
			}
		}
		// The request data is echoed back as the response.
		writeJSON(response, String.valueOf(data));
	}
	
	@RequestMapping(value="/upgradeUITemplate",method = RequestMethod.POST)
	@ResponseBody
	public void upgradeUITemplate(HttpServletRequest request, HttpServletResponse response,String data) throws JSONException, IOException
	{
		Map<String, Object> mJsonToMap = Json2ObjectUtils.string2Map(data);
		Map<String,Object> map=(Map<String, Object>) mJsonToMap.get("form");
		String pk_temp = (String) map.get("id");
		// A missing id returns without writing anything, leaving the response empty.
		if(pk_temp == null){
			return;
		}
		boolean upgrade = tempUpgradeService.upgrade(pk_temp);
		JSONObject json = new JSONObject();
		// The service's boolean becomes "update" or "no_update" for the client.
		json.put("upgradeFlag", upgrade?"update":"no_update");
		writeJSON(response, json.toString());
	}
	
	@RequestMapping(value="/restoreUITemplate",method = RequestMethod.POST)
	@ResponseBody
	public void restoreUITemplate(HttpServletRequest request, HttpServletResponse response,String data) throws JSONException, IOException
	{
		Map<String, Object> mJsonToMap = Json2ObjectUtils.string2Map(data);
		Map<String,Object> map=(Map<String, Object>) mJsonToMap.get("form");
		String pk_temp = (String) map.get("id");
		// The restore result is not reported; the request data is echoed instead.
		tempUpgradeService.restore(pk_temp);
		writeJSON(response, String.valueOf(data));
	}
	
	private void writeJSON(HttpServletResponse response, String json)
			throws IOException
	{
		// Content type and encoding are set before `getWriter`, because the servlet API applies
		// the charset only when it is set before the writer is obtained.
		response.setContentType("application/json");
		response.setCharacterEncoding("UTF-8");
		response.getWriter().write(json);
		// Flushing commits the response, so headers and status cannot change after this call.
		response.flushBuffer();
	}
}
