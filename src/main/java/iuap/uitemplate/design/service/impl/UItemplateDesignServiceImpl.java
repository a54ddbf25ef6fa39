/*
 * Stores and edits UI form templates: reference entities from the reference service become a JSON
 * array, stored template bytes are decoded as UTF-8, and save, update and rename write a
 * UITempEntity through formTempService and then put an entity into UITemplateCacheManager under
 * the same pk_temp so the cache follows the database. updateJson, updateDetMap and adjustJson walk
 * the nested layoutDetail tree of a form, copying columncode from BO attributes onto matching leaf
 * components and turning boolean required flags into strings. updateSubJson stamps each row of a
 * DataTable's serialized layoutDetail with that table's sub form id. Save and update catch every
 * exception and return a JSON object with a message instead of throwing, so callers tell success
 * from failure by the returned text.
 */
package iuap.uitemplate.design.service.impl;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import iuap.bo.mybatis.mappers.BOEntityMapper;
import iuap.bo.mybatis.mappers.BOEntityTypeMapper;
import iuap.bo.mybatis.mappers.DynOperatorMapper;
import iuap.iform.bo.entity.BOAttributeEntity;
import iuap.iform.translate.util.Json2Object;
import iuap.ref.entity.UIrefEntity;
import iuap.ref.service.inf.IUIrefService;
import iuap.uitemplate.base.context.Platform;
import iuap.uitemplate.base.util.json.Json2ObjectUtils;
import iuap.uitemplate.design.service.IUItemplateDesignService;
import iuap.uitemplate.rt.entity.UITempEntity;
import iuap.uitemplate.rt.profile.UITemplateCacheManager;
import iuap.uitemplate.rt.service.inf.IUITempService;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

import uap.web.util.GeneratePKUtil;

/**
 * @description ui模板服务层实现类
 *
 */

@Service
public class UItemplateDesignServiceImpl implements IUItemplateDesignService {


    /**
     * Used by getTableName for a dynamic query against the uitemplate_bo table.
     */
    @Autowired
    DynOperatorMapper dynOperatorMapper;

    @Autowired
    @Qualifier("UIrefServiceImpl")
    private IUIrefService iuIrefService;

    /**
     * Persistence for template rows; save, update, rename, delete and the list queries all go
     * through it.
     */
    @Autowired
    @Qualifier("UITempServiceImpl")
    private IUITempService formTempService;

    @Autowired
    BOEntityMapper bOEntityMapper;

    @Autowired
    BOEntityTypeMapper boEntityTypeMapper;



    /**
     * Returns null rather than an empty array when the service finds no references, so callers
     * must check for null.
     */
    @Override
    public JSONArray getRefJson(String pk_md) {
        //根据主体pk获取到参照的集合
        List<UIrefEntity> refList = iuIrefService.queryRefModelByPK(pk_md);
        if(refList==null||refList.size()==0){
            return null;
        }
        //将参照集合封装为json数组
        JSONArray arr = getJsonArray(refList);
        return arr;
    }

    /**
     * 讲参照集合封装成json数组
     * @param list
     * @return
     */
    private static JSONArray getJsonArray(List<UIrefEntity> list){
        // Declared outside the try so that whatever was built before an exception can still be
        // returned.
        JSONArray arr = null;
        UIrefEntity result = null;
        JSONObject json = null ;
        try{
            arr = new JSONArray();
            for (int i = 0; i < list.size(); i++) {
                result = list.get(i);
                json = new JSONObject();
                //创建一个json对象，取出当前参照，将参照的属性封装为json数据
                json.putOpt("pk_ref", result.getPk_ref()==null?"null":result.getPk_ref());
                // Every null check here tests pk_ref, not the field being written: a row without
                // pk_ref gets the string "null" for all seven keys, while a row with pk_ref writes
                // each field as it is, and putOpt skips a key whose value is null, so a null
                // refurl on such a row leaves refurl out.
                json.putOpt("refname", result.getPk_ref()==null?"null":result.getRefname());
                json.putOpt("refcode", result.getPk_ref()==null?"null":result.getRefcode());
                json.putOpt("refclass", result.getPk_ref()==null?"null":result.getRefclass());
                json.putOpt("refurl", result.getPk_ref()==null?"null":result.getRefurl());
                json.putOpt("md_entitypk", result.getPk_ref()==null?"null":result.getMd_entitypk());
                json.putOpt("productType", result.getPk_ref()==null?"null":result.getProductType());
                arr.put(json);
            }
        }catch (Exception e){
            // The exception is logged and the array built so far is returned, so it can hold fewer
            // entries than the list.
            Platform.getUITemplateLogger().error(e.getMessage(), e);
        }
        return arr;
    }

    @Override
    public String getTemplateJson(String pk_temp) {
        //根据pk获取到模板json的字节数组
        byte[] templateJson = formTempService.queryTempJsonByPk(pk_temp);
        // A missing template gives null, the same result as a decoding failure below.
        if(templateJson==null){
            return null;
        }
        try {
            //将字节数组转化为带编码的字符串
            return new String(templateJson,"utf-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java runtime must support, so this branch and the null
            // after it are not expected to be reached.
            Platform.getUITemplateLogger().error(e.getMessage(), e);
        }
        return null;
    }

    /**
     * 跟新子表的json数据
     * @param oriMap
     */
    @Override
    public void updateSubJson(Map<String, Object> oriMap) {
        //直接取出formJson中的布局信息
        Object layoutDetail = oriMap.get("layoutDetail");
        //只处理有布局信息的情况
        if(layoutDetail!=null && layoutDetail instanceof ArrayList){
            // Only top-level entries are visited and only when layoutDetail is an ArrayList; other
            // List types and nested containers are left as they are.
            for (Object o : (ArrayList)layoutDetail) {
                //获取到layoutDetail的json数据
                if (o instanceof Map) {
                    Map map = (Map) o;
                    //判断是否为子表
                    boolean isSubTable = "DataTable".equals(map.get("componentKey"));
                    //获取到layoutDetail中的layoutDetail
                    Object sonDetail = map.get("layoutDetail");
                    // Only DataTable components with a child layoutDetail are changed; that child
                    // is read through toString and must be JSON text of an object holding its own
                    // layoutDetail array.
                    if(sonDetail!=null && isSubTable){
                        // The id is read from key subFormId but written to each row under
                        // subFormid.
                        String subFormid = (String)map.get("subFormId");
                        JSONObject dataJson = null;
                        try {
                            dataJson = new JSONObject(map.get("layoutDetail").toString());
                            JSONArray jsdata = dataJson.getJSONArray("layoutDetail");
                            for(int j=0;j<jsdata.length();j++){
                                JSONObject o1= (JSONObject) jsdata.get(j);
                                // For example, a table with subFormId "A" and two rows gives both
                                // rows subFormid "A".
                                o1.put("subFormid",subFormid);
                            }
                            // The child is stored back as a JSON string inside the caller's map,
                            // so oriMap itself is changed and nothing is returned.
                            map.put("layoutDetail", String.valueOf(dataJson));
                        } catch (JSONException e) {
                            // Malformed child JSON is logged and that component keeps its original
                            // layoutDetail.
                            Platform.getUITemplateLogger().error(e.getMessage(), e);
                        }
                    }
                }
            }
        }
    }


    /**
     * 保存模板字符串到数据库上
     * @param jsonString
     * @param pk_metadata
     * @return
     */
    @Override
    public String saveUItemp(String jsonString,String pk_metadata){
        try {
            // The map is only used to read name, tenant_id and sys_pk_temp from the form node; the
            // stored JSON comes from the jettison parse below.
            Map<String, Object> map = Json2ObjectUtils.string2Map(jsonString);
            Map<String, Object> formMap = (Map<String, Object>)map.get("form");
            UITempEntity uiTempEntity = new UITempEntity();
            if(formMap != null && !formMap.isEmpty()){
                // String.valueOf turns a missing name into the text "null", while tenant_id and
                // sys_pk_temp stay real nulls.
                uiTempEntity.setTempform_name(String.valueOf(formMap.get("name")));
                uiTempEntity.setTenant_id(formMap.get("tenant_id")==null?null:String.valueOf(formMap.get("tenant_id")));
                uiTempEntity.setSys_pk_temp(formMap.get("sys_pk_temp")==null?null:String.valueOf(formMap.get("sys_pk_temp")));
            }
            String pk_temp="";
            // When the entity has no key yet, a generated id becomes pk_temp; that same value is
            // later written into the form JSON and used for the read-back and the cache.
            if(StringUtils.isEmpty(uiTempEntity.getPk_temp())) {
                pk_temp= GeneratePKUtil.generateId();
                uiTempEntity.setPk_temp(pk_temp);
            }
            // The input is parsed again so pk_temp can be put into the form object, making the
            // returned and stored JSON carry the new key.
            JSONObject jsondata=new JSONObject(jsonString);
            if(jsondata.has("form")){
                JSONObject jsonObject=jsondata.getJSONObject("form");
                jsonObject.put("pk_temp",pk_temp);
            }
            uiTempEntity.setJsontemp(String.valueOf(jsondata).getBytes("utf-8"));
            uiTempEntity.setPk_metadata(pk_metadata);
            // Order matters: the row is inserted first, then read back so that the cache holds the
            // database copy rather than the local entity.
            formTempService.addSaveTempModel(uiTempEntity);
            //保存成功后，取得实体
            UITempEntity uiTempEntityDB = formTempService.queryTempModelByPK(pk_temp);
            //保存到模板的缓存中中
            UITemplateCacheManager.getInstance().putModelEntity(pk_temp, uiTempEntityDB);
            return String.valueOf(jsondata);

        } catch (Exception e) {
            Platform.getUITemplateLogger().error(e.getMessage(), e);
            // Any failure, including bad JSON, is turned into a JSON object with a message instead
            // of being thrown.
            JSONObject jsonObject = new JSONObject();
            try {
                // The cause's message is preferred, so a wrapped database error reports its own
                // text rather than the wrapper's.
                Throwable cause = e.getCause() != null ? e.getCause() : e;
                jsonObject.put("message",cause.getMessage());
            } catch (JSONException e1) {
                Platform.getUITemplateLogger().error(e.getMessage(), e);
            }
            return jsonObject.toString();
        }
    }


    /**
     * 修改提交到数据库上去
     * @param jsonString
     * @param pk_metadata
     * @param pk_temp
     * @return
     */
    @Override
    public String updateUItemp(String jsonString,String pk_metadata, String pk_temp){
        try {
            Map<String, Object> map = Json2ObjectUtils.string2Map(jsonString);
            Map<String, Object> formMap = (Map<String, Object>)map.get("form");
            UITempEntity uiTempEntity = new UITempEntity();
            // The input string is stored unchanged; unlike saveUItemp no pk_temp is put into the
            // form node.
            uiTempEntity.setJsontemp(jsonString.getBytes("utf-8"));
            uiTempEntity.setPk_metadata(pk_metadata);
            uiTempEntity.setPk_temp(pk_temp);
            if(formMap != null && !formMap.isEmpty()){
                uiTempEntity.setTempform_name(String.valueOf(formMap.get("name")));
            }
            // As in saveUItemp, the row is re-read after the update so the cache gets the stored
            // state.
            formTempService.updateTempModel(uiTempEntity);
            //保存成功后，取得实体
            UITempEntity uiTempEntityDB = formTempService.queryTempModelByPK(pk_temp);
            //保存到模板的缓存中中
            UITemplateCacheManager.getInstance().putModelEntity(pk_temp, uiTempEntityDB);
            // On success the caller gets back exactly the string it sent.
            return jsonString;
        } catch (Exception e) {
            Platform.getUITemplateLogger().error(e.getMessage(), e);
            JSONObject jsonObject = new JSONObject();
            try {
                Throwable cause = e.getCause() != null ? e.getCause() : e;
                jsonObject.put("message",cause.getMessage());
            } catch (JSONException e1) {
                Platform.getUITemplateLogger().error(e.getMessage(), e);
            }
            return jsonObject.toString();
        }

    }

    /**
     * 修改表单组件信息
     * @param boas
     * @param map
     */
    @Override
    public void updateJson(List<BOAttributeEntity> boas, Map<String, Object> map) {
        //将boa集合转化为map
        Map<String,BOAttributeEntity> boaMap = new HashMap<>();
        // Attributes are keyed by code; when two share a code the later one wins.
        for (BOAttributeEntity boa : boas) {
            boaMap.put(boa.getCode(),boa);
        }
        //获取到formLayout节点
        Map formlayout = (Map)map.get("formLayout");
        //获取到layoutDetail中的layoutDetail字符串
        String layDelStr;
        // A missing or empty formLayout is replaced by a new pc layout whose detail is a single
        // ColumnPanel with no children.
        if(formlayout!=null && formlayout.size()>0) {
            layDelStr = String.valueOf(formlayout.get("layoutDetail"));
        }else{
            //如果原先没有布局，那么为布局添加布局json
            formlayout = new HashMap();
            formlayout.put("layoutType","pc");
            layDelStr = "{\"index\":0,\"title\":\"\",\"order\":0,\"componentKey\":\"ColumnPanel\",\"layoutDetail\":[],\"size\":\"1\"}";
        }
        if(StringUtils.isNotBlank(layDelStr)){
            // The layout detail arrives as a JSON string, becomes a map for the tree walk, and is
            // serialized back below.
            Map<String, Object> layDetMap = Json2ObjectUtils.string2Map(layDelStr);
            //修改layoutDetail中组件的信息
            layDetMap = updateDetMap(layDetMap, boaMap);
            //将修改完成的json数据转化为json字符串
            ObjectMapper mapper = new ObjectMapper();
            String layDelStrjson = null;
            // If serialization fails, the null result is still written into layoutDetail.
            try {
                layDelStrjson = mapper.writeValueAsString(layDetMap);
            } catch (JsonProcessingException e) {
                Platform.getUITemplateLogger().error(e.getMessage(), e);
            }
            //将json字符串放入form中的layoutDetail中
            formlayout.put("layoutDetail",layDelStrjson);
        }
        //将表单中的组件数据更新为最新的数据
        map.put("formLayout",formlayout);
    }

    /**
     * 将布局的组件替换为最新的组件数据
     * @param layDetMap
     * @param boaMap
     * @return
     */
    @Override
    public Map<String, Object> updateDetMap(Map<String, Object> layDetMap, Map<String, BOAttributeEntity> boaMap) {
        //获取当前层次的layoutDetail组件数据
        Object layoutDetail = layDetMap.get("layoutDetail");
        //只有layoutDetail为数组才需要进行下一步的操作
        if(layoutDetail!=null && layoutDetail instanceof ArrayList){
            //对layoutDetail中的组件进行遍历
            for (Object o : (ArrayList)layoutDetail) {
                //获取到layoutDetail中的某一组件
                if (o instanceof Map) {
                    // Each entry is handled in place, so changes reach the caller's tree; children
                    // that are not maps are skipped.
                    Map<String,Object> map = (Map)o;
                    //判断取得的组件是否为基本组件
                    boolean isBase = Json2Object.isBaseComp((String)map.get("componentKey"));
                    //获取到layoutDetail中的layoutDetail
                    Object sonDetail = map.get("layoutDetail");
                    //只有存在子节点并且不为基础组件的情况需要递归调用
                    if(sonDetail!=null && !isBase){
                        // Non-base components with children are walked recursively; the cast
                        // assumes the children are an ArrayList.
                        ArrayList sonlist = (ArrayList)sonDetail;
                        //创建一个新的集合将原有集合中的组器遍历,并做替换操作
                        ArrayList<Object> copyList = new ArrayList<>();
                        // Trace: a container whose children are [{componentKey: a base type,
                        // fieldId: "age"}] recurses into that child; the child has no
                        // layoutDetail, so the else branch runs adjustJson and copies the
                        // columncode of attribute "age".
                        for (Object sonl : sonlist) {
                            if(sonl instanceof Map){
                                //将原有的map对象进行更新操作
                               sonl = updateDetMap((Map)sonl,boaMap);
                               // Only map children are copied into the new list, so non-map
                               // entries are dropped when the list is replaced.
                               copyList.add(sonl);
                            }
                        }
                        map.put("layoutDetail",copyList);
                    }else if(sonDetail==null && isBase){
                        //当前层次没有子节点并且为基础组件时候需要对其进行修改
                        adjustJson(boaMap, map);
                    }
                }
            }
        }else {
            //判断获取的组件是否为基本组件
            boolean isBase = Json2Object.isBaseComp((String)layDetMap.get("componentKey"));
            // Reached when this node's layoutDetail is not a list, as with a single leaf component
            // passed in directly or reached by recursion.
            if(isBase){
                //如果为base组件,那么就进行修改操作
                adjustJson(boaMap, layDetMap);
            }
        }
        // The original layoutDetail reference is put back; its maps were already changed in place,
        // and a leaf ends up with an explicit null layoutDetail entry.
        layDetMap.put("layoutDetail",layoutDetail);
        return layDetMap;
    }

    /**
     * 更新组件的相关数据
     * @param boaMap
     * @param map
     */
    private void adjustJson(Map<String, BOAttributeEntity> boaMap, Map<String, Object> map) {
        // fieldId is matched against BO attribute codes, the keys built in updateJson; a component
        // with no match keeps its columncode.
        BOAttributeEntity boa = boaMap.get(map.get("fieldId"));
        //将bo中修改的列名赋值到组件里
        if(boa!=null){
            map.put("columncode", boa.getColumncode());
        }
        //将布尔型的必填标识转为字符串
        Object required = map.get("required");
        // For example, required true becomes the string "true"; values that are already strings
        // are left alone.
        if(required!=null && required instanceof Boolean){
            map.put("required", String.valueOf(required));
        }
    }


    /**
     * 根据当前主体PK获取表名
     * @param pk_bo
     * @return
     */
    public String getTableName(String pk_bo){
        // Builds a dynamic query on table uitemplate_bo whose where keys are the keys of
        // valuesmap, here just pk_bo.
        Map<String,Object> map = new HashMap<String, Object>();
        Map<String,Object> valuesmap=new HashMap<>();
        valuesmap.put("pk_bo",pk_bo);

        map.put("tablename","uitemplate_bo");
        map.put("keys",valuesmap.keySet());
        map.put("values",valuesmap);
        List<Map<String,Object>> resultList = dynOperatorMapper.query(map);
        // Only the first matching row is used; no rows gives null.
        if(resultList!=null&&resultList.size()>0){
            Map resultMap=resultList.get(0);
            if(resultMap!=null){
                return resultMap.get("bo_tablename").toString();
            }
        }
        return null;
    }


    @Override
    public List<UITempEntity> getTempList(String tenant_id, String[] pk_temps) {
        List<UITempEntity> tempList=formTempService.getTempList(tenant_id,pk_temps);
        // An empty result becomes null, so callers cannot tell no rows from a null result.
        if (tempList!=null&&tempList.size()>0) {
            return tempList;
        }
        return null;
    }


    /**
     * 根据pk_temp删除表单模板数据
     *
     * @param pk_temp
     * @return
     */
    @Override
    public String deleteForm(String pk_temp) {
        // The success message is built only after the delete returns; an exception from the delete
        // propagates to the caller instead of becoming a message.
        formTempService.deleteTemplateBypktemp(pk_temp);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("message","删除成功！");
        } catch (JSONException e) {
            Platform.getUITemplateLogger().error(e.getMessage(), e);
        }
        return jsonObject.toString();
    }

    /**
     * 根据tenant_id，从表单模板表中查出数据
     *
     * @param tenant_id
     * @return
     */
    @Override
    public List<UITempEntity> querysysList(String tenant_id) {
        // Same null-for-empty rule as getTempList.
        List<UITempEntity> tempList=formTempService.querysysList(tenant_id);
        if (tempList!=null&&tempList.size()>0) {
            return tempList;
        }
        return null;
    }


    /**
     * 表单重命名
     *
     * @param rename
     * @param pk_temp
     * @return
     */
    @Override
    public String renameUItemp(String rename, String pk_temp) {
        // pk_temp must name an existing template, because the returned entity is used directly
        // with no null check.
        UITempEntity uiTempEntity= formTempService.queryTempModelByPK(pk_temp);
        uiTempEntity.setTempform_name(rename);
        formTempService.updateTempModel(uiTempEntity);
        // Unlike save and update, the in-memory entity is cached without re-reading the row after
        // the update.
        UITemplateCacheManager.getInstance().putModelEntity(pk_temp, uiTempEntity);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("message","重命名成功！");
        } catch (JSONException e) {
            Platform.getUITemplateLogger().error(e.getMessage(), e);
        }
        return jsonObject.toString();
    }

}
