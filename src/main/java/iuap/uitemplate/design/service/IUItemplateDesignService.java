package iuap.uitemplate.design.service;

import iuap.iform.bo.entity.BOAttributeEntity;
import iuap.uitemplate.rt.entity.UITempEntity;

import java.util.List;
import java.util.Map;

import org.codehaus.jettison.json.JSONArray;

/**
 * @description ui模板服务层接口
 */
public interface IUItemplateDesignService {

    /**
     * 根据主体pk查找参照并且封装为json数据
     * @param pk_md
     * @return
     */
    public JSONArray getRefJson(String pk_md);

    /**
     * 根据pk获取jsontemp
     * @param pk_temp
     * @return
     */
    String getTemplateJson(String pk_temp);

    /**
     * 更新子表json
     */
    public void updateSubJson(Map<String,Object> oriMap);
    /**
     * json字符串存入数据库
     * @param jsonString
     * @param pk_metadata
     * @return
     */
    public String saveUItemp(String jsonString,String pk_metadata);

    /**
     * 修改表单模板json
     * @param jsonString
     * @param pk_metadata
     * @param pk_temp
     * @return
     */
    public String updateUItemp(String jsonString,String pk_metadata, String pk_temp);


    /**
     * 表单重命名
     * @param rename
     * @param pk_temp
     * @return
     */
    public String renameUItemp(String rename, String pk_temp);

    /**
     * 更新组件
     * @param boas
     * @param map
     */
    public void updateJson(List<BOAttributeEntity> boas, Map<String, Object> map);

    /**
     * 更新布局中的组件数据
     * @param layDetMap
     * @param boaArray
     * @return
     */
    public Map<String, Object> updateDetMap(Map<String, Object> layDetMap, Map<String, BOAttributeEntity> boaArray);

    /**
     * 根据pk_temp删除表单模板数据
     * @param pk_temp
     * @return
     */
    public String deleteForm(String pk_temp);


    /**
     * 根据租户id和表单模板pk查询模板列表
     * @param tenant_id
     * @param pk_temps
     * @return
     */
    public List<UITempEntity> getTempList(String tenant_id,String[] pk_temps);

    /**
     * 根据tenant_id，从表单模板表中查出数据
     *
     * @param tenant_id
     * @return
     */
    public List<UITempEntity> querysysList(String tenant_id);

}
