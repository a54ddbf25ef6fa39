/*
 * Serves a GET endpoint that loads either a deployed model ("MD") or a business object ("BO") by
 * id and writes its layout as a JSON array to the response. In the MD branch the stored model
 * entities are read first and compared one by one with the freshly synchronized ones through
 * validate. Entries that are new or have a higher version are saved, and the list is reloaded only
 * when the result reports an update. Both branches fill an EntityParam and hand it to
 * BOAggEntity2DataImpl.aggEntity2Json. Any other type writes no response body.
 */
package iuap.uitemplate.design.ctr;

import iuap.bo.service.impl.BOQueryServiceImpl;
import iuap.bo.service.impl.BOServiceImpl;
import iuap.iform.bo.entity.BOAggEntity;
import iuap.iform.bo.entity.BOAttributeEntity;
import iuap.iform.bo.entity.MDAggEntity;
import iuap.uitemplate.mdadapter.IBOAggEntity2Data;
import iuap.uitemplate.mdadapter.impl.BOAggEntity2DataImpl;
import iuap.uitemplate.mdadapter.util.EntityParam;
import iuap.uitemplate.mdadapter.util.MetaDataSynUtil;
import iuap.uitemplate.mdadapter.vo.BoParaVO;
import iuap.uitemplate.mdadapter.vo.ValidateResult;

import java.io.IOException;
import java.util.List;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.codehaus.jettison.json.JSONArray;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 视图元数据适配器controller，1、加载业务对象数据;2、加载已部署的模型数据
 *
 */
@Controller
@RequestMapping(value = "/uitemplate_ctr/modeladptor_ctr")
public class ModelAdptorController {

	@Autowired
	@Qualifier("BOQueryServiceImpl")
	private BOQueryServiceImpl boQueryServiceImpl;
	
	
	/**
	 * Used only by the MD branch, to delete the BO ids the validation result collected and to save
	 * each accepted model entity.
	 */
	@Autowired
	@Qualifier("BOServiceImpl")
	private BOServiceImpl boServiceImpl;

	/**
	 * 同步/加载业务对象
	 * @param request
	 * @param response
	 * @param paraVO
	 * @throws Exception
	 * @throws IOException
	 */
	@RequestMapping(value = "/loadBusinessObj", method = RequestMethod.GET)
	@ResponseBody
	public void loadBusiObj(HttpServletRequest request, HttpServletResponse response, BoParaVO paraVO) throws Exception, IOException {
		String id = paraVO.getId();
		String type =  paraVO.getType();
		//加载模型
		if(StringUtils.equalsIgnoreCase("MD",type)){
			// The stored list is read before anything is saved, so validate compares against the
			// state before this request's writes; it is also the list returned when nothing is
			// updated.
			List<MDAggEntity> oldMDAggEntitys = boQueryServiceImpl.getMDAggEntityList(id);
			List<MDAggEntity> newMDAggEntitys = MetaDataSynUtil.syn(id);
			//前台最终结果数据
			List<MDAggEntity> mdAggEntity = oldMDAggEntitys;
			boolean isUpdate = false;
			
			// One ValidateResult is threaded through every validate call, so it accumulates the
			// accepted entities across the whole synchronized list.
			ValidateResult result = new ValidateResult();
			if(newMDAggEntitys != null && newMDAggEntitys.size() > 0){
				for(MDAggEntity aggVo : newMDAggEntitys){
					result = validate(oldMDAggEntitys, aggVo, result);
				}
			}
			
			isUpdate = result.isUpdate();
			List<String> pk_bos = result.getPk_boList();
			if(pk_bos != null && pk_bos.size() >0 ){
				//批量删除Bo
				boServiceImpl.deleteByIds(pk_bos);
			}
			List<MDAggEntity> aggVos = result.getList();
			if(aggVos != null && aggVos.size() > 0){
				for(MDAggEntity aggVo : aggVos){
					//逐个保存Bo
					boServiceImpl.saveMD(aggVo);
				}
			}
			// The list is reloaded after the saves so the response reflects the stored keys and
			// versions; otherwise the list read before synchronization is rendered.
			if(isUpdate){
				mdAggEntity = boQueryServiceImpl.getMDAggEntityList(id);
			}
			IBOAggEntity2Data agg2Data =  new BOAggEntity2DataImpl();
			JSONArray array = new JSONArray();
			if(mdAggEntity != null && mdAggEntity.size() >0){
				EntityParam param = new EntityParam();
				param.setMdAggEntityList(mdAggEntity);
				// The primary aggregate supplies the name, code and keys; in this branch pk and
				// entityId both take pk_metadata, while the BO branch below uses pk_bo for pk.
				BOAggEntity boAggEntity = param.getPrimaryBOAggEntity();
				param.setBoAggEntity(boAggEntity);
				//模型查询服务接口
				param.setBoQueryServiceImpl(boQueryServiceImpl);
				param.setArray(array);
				param.setId(UUID.randomUUID().toString());
				// 设置元数据id
				param.setPk_metadata(boAggEntity.getBo().getPk_metadata());
				param.setName(boAggEntity.getBo().getBo_name());
				param.setCode(boAggEntity.getBo().getBo_code());
				param.setEntityId(boAggEntity.getBo().getPk_metadata());

				param.setPk(boAggEntity.getBo().getPk_metadata());
				param.setCtrltype("TableLayout");
				// aggEntity2Json's return value replaces the empty array.
				array = agg2Data.aggEntity2Json(param, 3);
			}
			// When no entities exist the untouched empty array is written, so the client receives
			// "[]".
			writeJSON(response, array.toString());
		}else if(StringUtils.equalsIgnoreCase("BO",type)){//业务对象
			BOAggEntity boAggEntity = boQueryServiceImpl.getBOAggEntity(id);
			IBOAggEntity2Data agg2Data = new BOAggEntity2DataImpl();
			JSONArray array = new JSONArray();
			if(boAggEntity != null){
				EntityParam param = new EntityParam();
				param.setBoAggEntity(boAggEntity);
				param.setArray(array);
				param.setId(UUID.randomUUID().toString());
				param.setPk_metadata(boAggEntity.getBo().getPk_metadata());
				param.setName(boAggEntity.getBo().getBo_name());
				param.setCode(boAggEntity.getBo().getBo_code());
				param.setPk(boAggEntity.getBo().getPk_bo());
				param.setCtrltype("TableLayout");
				array = agg2Data.aggEntity2Json(param, 3);
			}
			writeJSON(response, array.toString());
		}		
	}

	//将Json数据写回前台
	private void writeJSON(HttpServletResponse response, String json)
			throws IOException {
		// The body is JSON text but is sent with a text/html content type.
		response.setContentType("text/html");
		response.setCharacterEncoding("UTF-8");
		response.getWriter().write(json);
		response.flushBuffer();
	}
	
	
	/**
	 * For each synchronized entity: if no stored entity has the same md_entity_id (or nothing is
	 * stored), it is added as new. If one matches, it is added only when its numeric versiontype
	 * is greater, after taking over the stored pk_bo and component id. Example: stored version 2
	 * and new version 3 means it is added with the old keys; new version 2 means it is skipped. A
	 * non-numeric versiontype makes Long.valueOf throw NumberFormatException.
	 */
	private ValidateResult validate(List<MDAggEntity> oldMDAggEntitys ,MDAggEntity aggVo,ValidateResult result){
		if(oldMDAggEntitys != null && oldMDAggEntitys.size() !=0 ){
			// 设置bo关联关系
			for(MDAggEntity oldMd : oldMDAggEntitys){
				if(oldMd.getMdComponent().getMd_entity_id().equals(aggVo.getMdComponent().getMd_entity_id())){
					//如果已经存在了则覆盖
					long oldVersion = Long.valueOf(oldMd.getMdComponent().getVersiontype());
					long newVersion = Long.valueOf(aggVo.getMdComponent().getVersiontype());
					if(newVersion <= oldVersion){
						return result;
					}
					String pk_bo = oldMd.getBoAggentity().getBo().getPk_bo();
					aggVo.getBoAggentity().getBo().setPk_bo(pk_bo);
					aggVo.getMdComponent().setPk_bo(pk_bo);
					aggVo.getMdComponent().setId(oldMd.getMdComponent().getId());
					
					//设置属性的 pk_bo
					aggVo = initData(aggVo,pk_bo);
					result.addList(aggVo);
					return result;
				}
			}
			//不存在则新增
			result.addList(aggVo);
			return result;
		}
		
		result.addList(aggVo);
		return result;
	}
	/**
	 * 初始化bo内部数据，包括主键信息
	 * @param newAggVo
	 * @param pk_bo
	 * @return
	 */
	private MDAggEntity initData(MDAggEntity newAggVo,String pk_bo){
		// Stamps every attribute with the reused pk_bo so the attributes stay linked to the stored
		// BO row that the save overwrites.
		BOAttributeEntity[] newBos = newAggVo.getBoAggentity().getBoas();
		for(int index=0;index < newBos.length;index++){
			BOAttributeEntity boAttr = newBos[index];
			boAttr.setPk_bo(pk_bo);
		}
		return newAggVo;
	}
}
