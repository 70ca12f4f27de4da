#version 150

uniform sampler2D Sampler0;
uniform float MirrorUvClip;
uniform float MirrorBrightness;
uniform float MirrorFogMix;
uniform vec3 MirrorFogColor;

in vec4 mirrorClip;

out vec4 fragColor;

void main() {
    if (mirrorClip.w <= 0.0) {
        discard;
    }
    vec2 ndc = mirrorClip.xy / mirrorClip.w;
    if (abs(ndc.x) > MirrorUvClip || abs(ndc.y) > MirrorUvClip) {
        discard;
    }
    vec3 color = texture(Sampler0, ndc * 0.5 + 0.5).rgb * MirrorBrightness;
    color = mix(color, MirrorFogColor, clamp(MirrorFogMix, 0.0, 1.0));
    fragColor = vec4(color, 1.0);
}
