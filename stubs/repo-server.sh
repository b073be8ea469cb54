#!/bin/sh
# Stand-in for the release's package server, for trying the program and for its tests. It builds an
# example repository of -debuginfo RPMs from lib.c (gcc, rpmbuild) into the git-ignored folder repo/
# beside it, then serves it with Debian's busybox httpd in the foreground, on the host and port of
# abi.conf's OLD_REPO and asking for abi.conf's USER and PASS (HTTP basic authentication).
set -eu
cd "$(dirname "$0")"
conf() { sed -n "s/^$1: //p" ../abi.conf; }
rm -rf repo
mkdir -p repo/build repo/www/old repo/www/new

# package NAME VERSION LIBRARY [FLAG]: builds NAME-debuginfo-VERSION-1.armv7l.rpm into www/old or www/new
package() {
	dir=new
	[ "$2" = 1.0 ] && dir=old
	rpmbuild -bb --quiet --target armv7l --define "_topdir $PWD/repo/build" --define "_rpmdir $PWD/repo/www/$dir" \
		--define '_build_name_fmt %{NAME}-%{VERSION}-%{RELEASE}.%{ARCH}.rpm' --define 'debug_package %{nil}' \
		--define '__os_install_post %{nil}' --define '_build_id_links none' --define "src $PWD/lib.c" --define "pkg $1" \
		--define "ver $2" --define "major ${2%.*}" --define "lib $3" --define "flags -DFN=$3 ${4:-}" example.spec
}

for name in foo bar baz qux; do echo "$name.armv7l 1.0-1 platform/core/$name#1"; done > repo/www/old/packages.list
for name in foo bar-ng baz-core baz-extra qux; do echo "$name.armv7l 2.0-1 platform/core/$name#1"; done > repo/www/new/packages.list
package foo 1.0 libfoo
package bar 1.0 libbar
package baz 1.0 libbaz
package foo 2.0 libfoo -DBREAK
package bar-ng 2.0 libbar
package baz-core 2.0 libbaz
package baz-extra 2.0 libbazextra

echo "/:$(conf USER):$(conf PASS)" > repo/httpd.conf
exec busybox httpd -f -p "$(conf OLD_REPO | cut -d/ -f3)" -h repo/www -c "$PWD/repo/httpd.conf"
