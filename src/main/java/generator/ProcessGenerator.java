/*
 * One step of a template's process, under the name that the effect serializers use; its members
 * are those of processing.ProcessGenerator. It extends process.ProcessGenerator too, because the
 * eye and lip effect factories list these serializers as process.ProcessGenerator.
 */
package generator;

public interface ProcessGenerator extends process.ProcessGenerator {
}
