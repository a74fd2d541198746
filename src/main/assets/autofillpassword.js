javascript:(function () {
    /* Read line by line and joined without line breaks before WebView.loadUrl: every statement
       ends with a semicolon or brace, comments use this form only, and no percent sign appears. */
    if (window.__dminiPasswordHook || !window.MyAndroid) {
        return;
    }
    window.__dminiPasswordHook = true;
    function hook(form) {
        form.addEventListener('submit', function () {
            var inputs = form.getElementsByTagName('input');
            var user = '';
            var pass = '';
            for (var i = 0; i < inputs.length; i++) {
                var type = (inputs[i].type || 'text').toLowerCase();
                if (type === 'password') {
                    if (!pass) {
                        pass = inputs[i].value;
                    }
                } else if (!pass && (type === 'text' || type === 'email' || type === 'tel')) {
                    user = inputs[i].value;
                }
            }
            if (pass) {
                window.MyAndroid.savePassword(location.host, user, pass);
            }
        }, true);
    }
    /* Fills the fields the submit hook reads: the first password field and the text field last
       before it, with the entry stored for this host as host!user!password. */
    function fill(form, entry) {
        var inputs = form.getElementsByTagName('input');
        var user = null;
        for (var i = 0; i < inputs.length; i++) {
            var type = (inputs[i].type || 'text').toLowerCase();
            if (type === 'password') {
                if (user) {
                    user.value = entry[1];
                }
                inputs[i].value = entry.slice(2).join('!');
                return;
            } else if (type === 'text' || type === 'email' || type === 'tel') {
                user = inputs[i];
            }
        }
    }
    var saved = window.MyAndroid.getPassword(location.host).split('!');
    var forms = document.forms;
    for (var f = 0; f < forms.length; f++) {
        if (forms[f].querySelector('input[type=password]')) {
            hook(forms[f]);
            if (saved.length > 2) {
                fill(forms[f], saved);
            }
        }
    }
})();
