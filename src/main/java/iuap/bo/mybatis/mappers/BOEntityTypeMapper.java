/*
 * Empty MyBatis mapper interface that declares no statements.
 */
package iuap.bo.mybatis.mappers;

public interface BOEntityTypeMapper {
}
