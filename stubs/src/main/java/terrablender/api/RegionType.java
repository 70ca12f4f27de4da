// Stand-in for TerraBlender's RegionType: the dimension a region belongs to.
package terrablender.api;

public enum RegionType {
    OVERWORLD
}
