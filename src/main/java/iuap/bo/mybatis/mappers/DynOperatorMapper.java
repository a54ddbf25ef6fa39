/*
 * Selects whole rows, as column-to-value maps, from a table named at call time; with no keys the
 * where clause drops out and every row is returned.
 */
package iuap.bo.mybatis.mappers;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Select;

public interface DynOperatorMapper {

	/**
	 * map.tablename中map.keys的每一列都等于map.values[列]的行；列名由调用方给出，值作为参数
	 */
	@Select("<script>select * from ${tablename} <where>"
			+ "<foreach collection='keys' item='key'> and ${key} = #{values.${key}}</foreach></where></script>")
	List<Map<String, Object>> query(Map<String, Object> map);
}
