#version 150

in vec3 Position;

uniform mat4 ModelViewMat;
uniform mat4 ProjMat;
uniform mat4 MirrorViewProj;
uniform vec3 MirrorPlaneOffset;
uniform float MirrorDepthBias;

out vec4 mirrorClip;

void main() {
    gl_Position = ProjMat * ModelViewMat * vec4(Position, 1.0);
    gl_Position.z -= MirrorDepthBias * gl_Position.w;
    // Where this surface point lands in the offscreen (mirrored) image.
    mirrorClip = MirrorViewProj * vec4(Position + MirrorPlaneOffset, 1.0);
}
