/*
 * Renders a preview of a form design posted as JSON and replies with a JSON TempletVO that points
 * at the generated page. getMetaDataMap turns the payload into a FreeMarker model, and getRefMap
 * normalizes the layout components inside it. preView then picks a template id from form.pk_temp
 * (or a random UUID) and checks every path segment. It calls createHtml twice with the same model,
 * once for uipreview.js and once for uipreview.html, under a tenant/template/funcnode/nexuskey
 * directory below the template home. createHtml locks the target file, renders the matching
 * template from WEB-INF/tmpl, and in home type "3" also uploads the result through
 * uploadFileByFTP.
 */
package iuap.uitemplate.design.ctr;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.yonyou.iuap.context.InvocationInfoProxy;
import com.yonyou.iuap.iweb.exception.WebRuntimeException;
import com.yonyou.iuap.iweb.util.NIOUtils;

import freemarker.template.SimpleHash;
import freemarker.template.TemplateModelException;

import iuap.uitemplate.base.context.ContextHolder;
import iuap.uitemplate.base.context.Platform;
import iuap.uitemplate.base.ex.BusinessException;
import iuap.uitemplate.base.render.RenderEngine;
import iuap.uitemplate.base.util.json.Json2ObjectUtils;
import iuap.uitemplate.rt.ctr.UITemplateFTPClient;
import iuap.uitemplate.rt.service.inf.IUITempService;
import iuap.uitemplate.rt.util.ViewModelMetaDataGenerator;
import iuap.uitemplate.rt.vo.BillMetaVO;
import iuap.uitemplate.rt.vo.TempletVO;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/uitemplate_design/preview_ctr")
public class WebUITemplatePreViewController {

    @Autowired
    private RenderEngine renderEng;
    
    @Autowired
    @Qualifier("UITempServiceImpl")
    private IUITempService uiTempService;

    /**
     * Shared instance used only to serialize the TempletVO returned to the client.
     */
    private ObjectMapper objectMapper = new ObjectMapper();

    
    /**
     * 前台定制节点预览生成节点预览界面
     * @param request
     * @param response
     * @throws IOException
     */
    @RequestMapping(value="/preview",method = RequestMethod.POST)
    @ResponseBody
    public void preView(HttpServletRequest request, HttpServletResponse response,String data,String nexuskey,String funcnode) throws IOException, BusinessException ,TemplateModelException{
    	// The payload is parsed here and again just below; getMetaDataMap needs the request JSON
    	// to be a map with "form" and "formLayout" entries.
    	SimpleHash root = getMetaDataMap(data,request);
    	//获取租户Id
    	String tenantId = InvocationInfoProxy.getTenantid();
    	// Falls back to "sys" when the invocation context carries no tenant, so the path always
    	// has a tenant segment.
    	if(tenantId == null){
    		tenantId = "sys";
    	}
    	//模板的ID
    	Map<String,Object> dataMap = Json2ObjectUtils.string2Map(data);
        String pk_temp = UUID.randomUUID().toString();
        // pk_temp is taken only when "form" parsed to a HashMap and pk_temp is non-null and
        // non-empty; otherwise the random UUID stays.
        if(!dataMap.isEmpty() && dataMap.containsKey("form") && dataMap.get("form") instanceof HashMap){
	   		Map<String,Object> form = (Map<String,Object>)dataMap.get("form");
	   		if(form.containsKey("pk_temp")){
	   			Object pk_temp_object = form.get("pk_temp");
	   			if(pk_temp_object != null && !"".equals(pk_temp_object.toString())){
	   				pk_temp = pk_temp_object.toString();
	   			}
	   		}
   		}
    	// Each segment must contain no '/', '\\' or NUL and must not be "." or "..", so the joined
    	// path stays one level per segment. For example, nexuskey "../x" is rejected, while a null
    	// segment passes and is later concatenated as the text "null".
    	if(!isPathSegment(tenantId) || !isPathSegment(pk_temp) || !isPathSegment(funcnode) || !isPathSegment(nexuskey)){
    		throw new IllegalArgumentException("Invalid preview path segment");
    	}
    	//下载页面访问URL
    	//路径/租户/模板ID/功能节点ID/nexuskey/文件名
    	String templateWebContext = Platform.getTemplateRTName();
    	// With tenant "sys", template "t1", funcnode "n1" and nexuskey "k1" this yields "/<rt
    	// name>/preview/sys/t1/n1/k1/uipreview".
    	String url = "/"+templateWebContext+"/preview/"+tenantId+"/"+pk_temp+"/"+funcnode+"/"+nexuskey+"/uipreview";
    	String tempPath = null;
    	//项目物理路径根据不同的类型, 有不同的路径 预览页面生成, 存储路径    
    	if(StringUtils.equalsIgnoreCase(Platform.getTemplateBaseHomeType(), "1")){
    		tempPath = "\\preview\\"+tenantId+"\\"+pk_temp+"\\"+funcnode+"\\"+nexuskey;
    	}else{
    		tempPath = "/preview/"+tenantId+"/"+pk_temp+"/"+funcnode+"/"+nexuskey;
    	}
    	String templateFilePath = Platform.getTemplateBaseHome()+tempPath;
        //生成引入js文件
    	String jsFilePath = templateFilePath+System.getProperty("file.separator")+"uipreview.js";
        // The same model and mode render both files. createHtml picks uipreview.js or
        // uipreview.html by the target file's extension.
        createHtml(root, jsFilePath,tempPath,"uipreview");
        boolean isRefreshCache = true;
    		String htmlFilePath = templateFilePath+ System.getProperty("file.separator")+"uipreview.html";
    		createHtml(root, htmlFilePath,tempPath,"uipreview");
    	TempletVO vo = new TempletVO();
    	vo.setId(nexuskey);
    	// Reads back form.name that getMetaDataMap copied into the "data" map of the model.
    	vo.setName(((SimpleHash)root.get("data")).get("name").toString());
    	vo.setUrl(url);
    	if(isRefreshCache){
			File f = new File(htmlFilePath);
	    	FileInputStream fis = new FileInputStream(f);
	    	response.setCharacterEncoding("UTF-8");
	    	try{
	    		byte[] b = new byte[fis.available()];
	    		fis.read(b);
	    		try {
	    			// The client receives only the serialized TempletVO; if serialization fails,
	    			// the error is logged and the response body stays empty.
	    			writeJson(response, objectMapper.writeValueAsString(vo));
				} catch (Exception e) {
					Platform.getUITemplateLogger().error(e.getMessage(),e);
				} 		    	
	    	}catch(IOException e){
	    		Platform.getUITemplateLogger().error(e.getMessage(),e);
	    		// Read failures on the generated HTML file are logged and rethrown as a
	    		// WebRuntimeException with the page-generation message.
	    		throw new WebRuntimeException("界面生成错误！",e);
	    	}finally{
	    		fis.close();
	    	}
		}else{
			response.setContentType("text/html");
			response.setCharacterEncoding("UTF-8");
			response.getWriter().write("ok");
			response.flushBuffer();
		}
    }
    
    /**
     * 获取模型元数据的map,用以freemarker 赋值
     * @param jsonString
     * @param request
     * @return
     * @throws BusinessException
     */
    private SimpleHash getMetaDataMap(String jsonString,HttpServletRequest request) throws BusinessException{
		// Builds a model with three entries: "data" (template, viewMeta, dataSource, colors, name,
		// describe, datatableIds, processauthinfo), "subViewMetaList" and "bodyformIds". comMap
		// groups the layout components by form key. A key containing "headform" becomes the main
		// unit, and every other key becomes a sub-table.
		SimpleHash root = new SimpleHash();
		
		Json2ObjectUtils jsonUtil = new Json2ObjectUtils();
		Map<String,Object> dataMap = Json2ObjectUtils.string2Map(jsonString);		
		Map<String, Object> comMap = jsonUtil.generateMapByMap(dataMap);
		List<String> mainMetaList = new ArrayList<String>();
		List<BillMetaVO> subViewMetaList = new ArrayList<BillMetaVO>();
		List<String> bodyformIds = new ArrayList<String>();
		
        Set<String> keys = comMap.keySet();//获取key
        StringBuffer formBuf = new StringBuffer();
        StringBuffer subDataSource = new StringBuffer(); 
        for (String key : keys) {
		 	if(key == null){
		 		continue;
			}
			// Every non-null key is quoted and comma-joined, so keys headform1 and body1 become
			// "'headform1','body1'" once the trailing comma is cut at the end, in keySet iteration
			// order.
			formBuf.append("'").append(key).append("',");
		 			 	
			// Each headform key replaces mainMetaList, so with several head forms the last one
			// iterated wins.
			if(key.indexOf("headform") != -1){
				try {
					//生成主单元的ViewMetaDate和DataSource
					mainMetaList = new ViewModelMetaDataGenerator().generatorMetaDataMap((List) comMap.get(key), null,key);
					
				}  catch (Exception e) {
					Platform.getUITemplateLogger().error(e.getMessage(),e);
				}
			}else {	
				//记录子表id
				bodyformIds.add(key);
				
				//编辑子表viewmeta, datasourcemeta属性
				List<String> subMetaList = null;
				try {
					// The generator's list is read as index 0 view meta, 1 data source, 2 colors;
					// on an exception it is only logged and the sub-table gets a BillMetaVO with
					// empty view meta.
					subMetaList = new ViewModelMetaDataGenerator().generatorMetaDataMap((List) comMap.get(key), null,key);
				} catch (Exception e) {
					Platform.getUITemplateLogger().error(e.getMessage(),e);
				}
				
				BillMetaVO meta = null;
				if(subMetaList == null || subMetaList.size() == 0){
					meta = new BillMetaVO(key,"");
				}else{
					meta= new BillMetaVO(key, subMetaList.get(0));
				}				
				subViewMetaList.add(meta);
				
				// Sub-table data sources are appended in key order and later joined after the main
				// data source.
				if(subViewMetaList != null && subMetaList != null && subMetaList.get(1) != null){
					subDataSource.append(subMetaList.get(1));
				}
			}	
	 	}
	 	String resultStr = "";
	 	if(formBuf.lastIndexOf(",") != -1){
	 		resultStr = formBuf.substring(0, formBuf.length() - 1);
	 	}

       	Map<String,Object> map = new HashMap<String,Object>();
        Map formLayoutMap = (Map<String, Object>) dataMap.get("formLayout");
		Map resultMap = getRefMap(formLayoutMap);
       	map.put("template", resultMap);
		// An empty main result leaves viewMeta and colors as empty strings.
		if(mainMetaList == null || mainMetaList.size() == 0){
			map.put("viewMeta","");
	       	map.put("dataSource","");
			map.put("colors","");
		}else{
	       	map.put("viewMeta",mainMetaList.get(0));
	       	map.put("dataSource",mainMetaList.get(1));       
			map.put("colors",mainMetaList.get(2));       
		}
		
		//合并主单元的datasource和子Tab的datasource
		if(mainMetaList != null && mainMetaList.size() > 0 && mainMetaList.get(1) != null){
			String dataS = mainMetaList.get(1)+subDataSource.toString();
			map.put("dataSource", dataS);
		}else{
			map.put("dataSource", subDataSource.toString());
		}
	 	// The "form" entry must be present, since name and describe are read from it without a
	 	// check.
	 	Map form =  (Map<String, Object>) dataMap.get("form");
		map.put("name", form.get("name"));
		map.put("describe", form.get("describe"));
	 	map.put("datatableIds", resultStr);
	 	map.put("processauthinfo", "");
        root.put("data", map);
        root.put("subViewMetaList", subViewMetaList);
        root.put("bodyformIds", bodyformIds);
        return root;
    }
    
	/**
	 * Creates missing parent directories and the file, then opens it for writing, which truncates
	 * it. It tries tryLock up to 3 times, sleeping 1500 ms after each IOException; a null lock
	 * ends the loop at once and nothing is rendered. On any failure the handles are closed, the
	 * file is marked deleteOnExit and a WebRuntimeException is thrown.
	 */
	private void createHtml(SimpleHash root,String filePath,String tempPath,String mode) {
		FileOutputStream out = null;
		FileChannel fcout = null;
		FileLock flock = null;
		File f = new File(filePath);
		if(!f.exists()){
			f.getParentFile().mkdirs();
		}
		if(!f.exists()){
			try {
				f.createNewFile();
			} catch (IOException e1) {
				Platform.getUITemplateLogger().error(e1.getMessage(),e1);
				throw new WebRuntimeException("界面生成错误！",e1);
			}
		}
		try {
			out = new FileOutputStream(f);
			fcout = out.getChannel();
			int x = 0;
			while(x < 3){
				try {
					flock = fcout.tryLock();
				} catch (IOException e) {
					Platform.getUITemplateLogger().error(e.getMessage(),e);
					Thread.sleep(1500);
					x++;
					continue;
				}
				break;
			}	
			if(flock != null){
				String tplPath = Platform.getBaseHome() + "/WEB-INF/tmpl/";
				// The template is chosen by the target's extension: for mode "uipreview", a .html
				// target renders WEB-INF/tmpl/uipreview.html and anything else renders
				// uipreview.js.
				if(filePath.endsWith(".html")){
					tplPath = tplPath+mode+".html";
				}else{
					tplPath = tplPath+mode+".js";
				}
				tplPath = tplPath.replace("\\", "/");
				File tpl = new File(tplPath);
				String html = renderEng.render(tpl, root,true);
				out.write(html.getBytes("UTF-8"));
				//本地生成之后，再上传至ftp集群
				if(StringUtils.equalsIgnoreCase(Platform.getTemplateBaseHomeType(), "3")){
					// The uploaded name is the template's file name, which equals the target file
					// name here because both are mode plus the same extension.
					uploadFileByFTP(tempPath, tpl.getName(), new ByteArrayInputStream(html.getBytes("UTF-8")));
				}
			}
		} catch (Exception ex) {
			Platform.getUITemplateLogger().error(ex.getMessage(),ex);
			NIOUtils.close(flock);
			NIOUtils.close(fcout);
			IOUtils.closeQuietly(out);
			f.deleteOnExit();
			throw new WebRuntimeException("界面生成错误！",ex);
		}finally{
			NIOUtils.close(flock);
			NIOUtils.close(fcout);
			IOUtils.closeQuietly(out);
		}
	}
	
	//远程FTP集群模式，保存文件
    private void uploadFileByFTP(String filePath,String fileName,InputStream in){
    	//Get Connection 
    	FTPClient ftpClient = ContextHolder.getContext().getBean(UITemplateFTPClient.class).getConnection();
    	// Progress is logged at error level. The part of filePath before and including its first
    	// separator is dropped, so "/preview/sys/t1/n1/k1" yields five parts. Directories are then
    	// created one level at a time under the template home, ignoring makeDirectory's result for
    	// existing ones. A same-named remote file is deleted before storing, and failures are
    	// logged without being rethrown.
    	try {
    		Platform.getUITemplateLogger().error("<--- start upload file to ftp --->");
    		Platform.getUITemplateLogger().error("ftp:PasssivePort==="+ftpClient.getPassivePort());
    		String preDir = Platform.getTemplateBaseHome();
        	String newDir = filePath.substring(filePath.indexOf(System.getProperty("file.separator"))+1);   
        	String[] paths = newDir.split(System.getProperty("file.separator"));
        	ftpClient.enterLocalPassiveMode();
        	//逐级创建目录
        	if(paths != null && paths.length > 0){
        		String dir = preDir + System.getProperty("file.separator")+paths[0];
        		ftpClient.makeDirectory(dir);
        		for(int index = 1;index < paths.length; index++){
        			dir += System.getProperty("file.separator")+paths[index];
        			ftpClient.makeDirectory(dir);
        		}
        	}
        	ftpClient.changeWorkingDirectory(preDir + System.getProperty("file.separator")+filePath);
        	FTPFile[] fs = ftpClient.listFiles(preDir + System.getProperty("file.separator")+filePath);
        	if(fs != null && fs.length > 0){
        		for (int i = 0; i < fs.length; i++) {
					if(fs[i].getName().equals(fileName)){
						if(!ftpClient.deleteFile(fs[i].getName())){
							Platform.getUITemplateLogger().error("ftp中模板文件" + fileName+ "删除失败");
						}
						break;
					}
				}
        	}
			ftpClient.storeFile(fileName,in);
			Platform.getUITemplateLogger().error("<--- finish file upload to ftp --->");
    	} catch (Exception e) {
    		Platform.getUITemplateLogger().error(e.getMessage(),e);
    	} finally {
    		IOUtils.closeQuietly(in);
    	}
    }
	
	
    /**
     * 按照name转换templet参照json 
     * @param formLayoutMap
     * @return
     */
	private Map getRefMap(Map formLayoutMap) {
		// Mutates the parsed layout in place. layoutDetail may arrive as a map or as a JSON
		// string, and its own "layoutDetail" list holds the components. "required" becomes the
		// string "true" or "false". Reference components get a 1-based fieldId when it is missing
		// or empty, plus a quoted refModel chosen by refcode money, department or org, or else a
		// default. Dateinterval formats map yyyy to YYYY and dd to DD, so "yyyy-MM-dd" becomes
		// "YYYY-MM-DD". Money columns inside a Datatable get the moneyType appended, so "Amount"
		// with "CNY" becomes "Amount(CNY)".
		Map operaMap = null;
		if(formLayoutMap.get("layoutDetail") instanceof Map){
			operaMap = (Map) formLayoutMap.get("layoutDetail");
		}else{
			operaMap = Json2ObjectUtils.string2Map((String) formLayoutMap.get("layoutDetail"));
		}
		List layoutDetailList = (List) operaMap.get("layoutDetail");
		for(int i = 0;i<layoutDetailList.size();i++){
			HashMap cz = (HashMap) layoutDetailList.get(i);
			String componentKey = (String) cz.get("componentKey");
			String isRequired =  String.valueOf(cz.get("required"));
			if(isTrue(isRequired)){
				cz.put("required","true");
			}else{
				cz.put("required","false");
			}
			if(StringUtils.equalsIgnoreCase(componentKey, "Reference")){
				Map contMeta = (Map) cz.get("contMeta");
				if(cz.get("fieldId") == null || cz.get("fieldId").equals("")){
					cz.put("fieldId",i+1);
				}	
				String refModel="";
				if (contMeta.get("refcode").equals("money")) {
					refModel = "'{\"refName\":\"币种\",\"title\":\"币种\",\"refUIType\":\"CommonRef\" ,"
							+ "\"rootName\":\"币种\",\"isNotLeafSelected\":true,"
							+ "\"refModelClassName\":\"nc.ui.uap.funcreg.ref.MenuRefModel\"}'";
				} else if (contMeta.get("refcode").equals("department")) {
					refModel = "'{\"refName\":\"部门\",\"title\":\"部门\",\"refUIType\":\"RefTree\" ,"
							+ "\"rootName\":\"部门\",\"isNotLeafSelected\":true,"
							+ "\"refModelClassName\":\"nc.ui.uap.funcreg.ref.MenuRefModel\"}'";
				} else if (contMeta.get("refcode").equals("org")) {
					refModel = "'{\"refName\":\"组织\",\"title\":\"组织\",\"refUIType\":\"CommonRef\" ,"
							+ "\"rootName\":\"财务组织1\",\"isNotLeafSelected\":true,"
							+ "\"refModelClassName\":\"nc.ui.uap.funcreg.ref.MenuRefModel\"}'";
				} else {
					refModel = "'{\"refName\":\"科目1\",\"title\":\"科目1\",\"refUIType\":\"CommonRef\" ,"
							+ "\"rootName\":\"财务组织1\",\"isNotLeafSelected\":true,"
							+ "\"refModelClassName\":\"nc.ui.uap.funcreg.ref.MenuRefModel\"}'";
				}

				cz.put("refModel",refModel);
			}
			if(StringUtils.equalsIgnoreCase(componentKey, "Dateinterval")){
				if(cz.get("format") != null){
					String format = cz.get("format").toString().replace("yyyy", "YYYY");
					format = format.replace("dd","DD");
					cz.put("format",format);
				}
				if(cz.get("start") != null){
					Map startMap = (Map) cz.get("start");
					if(startMap.get("format") != null){
						String format = startMap.get("format").toString().replace("yyyy","YYYY");
						format = format.replace("dd", "DD");
						startMap.put("format", format);
						cz.put("start", startMap);
					}
				}
				if(cz.get("end") != null){
					Map endMap = (Map) cz.get("end");
					if(endMap.get("format") != null){
						String format = endMap.get("format").toString().replace("yyyy","YYYY");
						format = format.replace("dd", "DD");
						endMap.put("format", format);
						cz.put("end", endMap);
					}
				}
			}
			if(StringUtils.equalsIgnoreCase(componentKey, "Datatable")){
				List subLayoutDetailList = (List) cz.get("layoutDetail");
				for(int index = 0; index < subLayoutDetailList.size(); index++){
					HashMap subCz = (HashMap) subLayoutDetailList.get(index);
					String subComponentKey = (String) subCz.get("componentKey");
					if(StringUtils.equalsIgnoreCase(subComponentKey, "Money")){
						String title = (String)subCz.get("title");
						Object moneyType = subCz.get("moneyType");
						if(moneyType != null){
							title += "("+moneyType.toString()+")";
						}
						subCz.put("title",title);
					}
				}
			}
		}
		operaMap.put("layoutDetail", layoutDetailList);
		return operaMap;
	}
	
	/**
	 * Write failures are only logged, so the caller cannot tell whether the response body was
	 * sent.
	 */
	private void writeJson(HttpServletResponse response, String json) {
		try {
			response.setContentType("application/json");
			response.setCharacterEncoding("UTF-8");
			response.getWriter().write(json);
			response.flushBuffer();
		} catch (IOException e) {
			Platform.getUITemplateLogger().error(e.getMessage(),e);
		}
	}
	
    /**
     * Only the exact strings "Y" and "true" count; a missing value arrives as "null" from
     * String.valueOf and yields false.
     */
    private boolean isTrue(String str){
    	if("Y".equals(str) || "true".equals(str)){
    		return true;
    	}
    	return false;
    }

    /**
     * Returns true for null, so a null segment is accepted.
     */
    private boolean isPathSegment(String segment){
    	if(segment == null){
    		return true;
    	}
    	return segment.indexOf('/') == -1 && segment.indexOf('\\') == -1 && segment.indexOf('\0') == -1
    			&& !".".equals(segment) && !"..".equals(segment);
    }
}
