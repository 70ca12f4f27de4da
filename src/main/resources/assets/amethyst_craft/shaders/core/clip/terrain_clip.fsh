#version 150

uniform sampler2D Sampler0;

uniform vec4 ColorModulator;
uniform float FogStart;
uniform float FogEnd;
uniform vec4 FogColor;
// xyz: plane normal, w: offset, in camera-relative world space.
// Fragments with dot(xyz, pos) + w < 0 are on the wrong side and are dropped.
uniform vec4 ClipPlane;
// Fragments with alpha below this are dropped (0 keeps everything).
uniform float AlphaCutout;

in float vertexDistance;
in vec4 vertexColor;
in vec2 texCoord0;
in vec3 clipPos;

out vec4 fragColor;

void main() {
    if (dot(ClipPlane.xyz, clipPos) + ClipPlane.w < 0.0) {
        discard;
    }
    vec4 color = texture(Sampler0, texCoord0) * vertexColor * ColorModulator;
    if (color.a < AlphaCutout) {
        discard;
    }
    if (vertexDistance > FogStart) {
        float fogValue = vertexDistance < FogEnd ? smoothstep(FogStart, FogEnd, vertexDistance) : 1.0;
        color.rgb = mix(color.rgb, FogColor.rgb, fogValue * FogColor.a);
    }
    fragColor = color;
}
